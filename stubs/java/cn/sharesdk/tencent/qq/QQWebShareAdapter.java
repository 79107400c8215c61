// Stand-in for the ShareSDK sign-in and share services: the adapter of the QQ web share page.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.PageAdapter;

public class QQWebShareAdapter extends PageAdapter {
}
