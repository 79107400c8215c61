// Stand-in for the ShareSDK sign-in and share services: the adapter of the authorize page.
package cn.sharesdk.framework.authorize;

import cn.sharesdk.framework.PageAdapter;

public class AuthorizeAdapter extends PageAdapter {
}
