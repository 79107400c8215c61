// Stand-in for the ShareSDK sign-in and share services: the adapter of the QZone web share page.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.PageAdapter;

public class QZoneWebShareAdapter extends PageAdapter {
}
