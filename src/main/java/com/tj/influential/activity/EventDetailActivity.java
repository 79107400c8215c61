/*
 * Shows one event's detail screen. On start it fetches the event named by the "eventId" intent
 * extra, then fills in the poster header, the text, an image grid or a video thumbnail, and the
 * comment list, and finally asks the server whether the current user has already praised it. The
 * fetched entity field and the zan flag are the shared state: sharing, commenting and praising
 * only act once entity is set, and each successful praise request flips zan between 1 and 2.
 * Long-press deletion of the event, or of one's own comment, is wired up only when the poster's or
 * commenter's user id matches the stored user. Every request reuses the inherited params map, so
 * each caller clears it before adding its own keys.
 */
package com.tj.influential.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.tj.influential.R;
import com.tj.influential.adapter.CommentAdapter;
import com.tj.influential.adapter.EventDetailGvAdapter;
import com.tj.influential.base.BaseLoadActivity;
import com.tj.influential.engine.PreviewActivity;
import com.tj.influential.entity.EventDetailEntity;
import com.tj.influential.entity.ResourceEntity;
import com.tj.influential.entity.ResultEntity;
import com.tj.influential.entity.UserEntity;
import com.tj.influential.http.HttpManager;
import com.tj.influential.utils.AlertHelp;
import com.tj.influential.utils.GsonUtils;
import com.tj.influential.utils.SPUtils;
import com.tj.influential.utils.UIUtils;
import com.tj.influential.widget.CenterToast;
import com.tj.influential.widget.DynamicGridView;
import com.tj.influential.widget.DynamicListview;
import com.tj.influential.widget.SharePopupwindow;
import com.tj.influential.wxapi.ShareUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EventDetailActivity extends BaseLoadActivity {
	private TextView tvPinglun, tvZan, btnZan;
	private LinearLayout llContent;
	private RelativeLayout rlThm;
	private ImageView ivHeader, ivThm;
	private TextView tvName, tvTab, tvShool, tvDate, tvDistance, tvContent, tvType;
	private DynamicGridView gv;
	private DynamicListview lv;
	private EventDetailEntity entity;
	private SharePopupwindow popupwindow;
	@Override
	protected boolean needHttp() {
		return true;
	}

	@Override
	protected View initCusView() {
		addTitleBar("风云事件", null, "分享");
		View view = View.inflate(this, R.layout.activity_event_detail, null);
		ivHeader = (ImageView) UIUtils.findViewById(view, R.id.ivHeader);
		tvName = (TextView) UIUtils.findViewById(view, R.id.tvName);
		tvTab = (TextView) UIUtils.findViewById(view, R.id.tvTab);
		tvShool = (TextView) UIUtils.findViewById(view, R.id.tvShool);
		tvDate = (TextView) UIUtils.findViewById(view, R.id.tvDate);
		tvDistance = (TextView) UIUtils.findViewById(view, R.id.tvDistance);
		tvContent = (TextView) UIUtils.findViewById(view, R.id.tvContent);
		gv = (DynamicGridView) UIUtils.findViewById(view, R.id.gv);
		ivThm = (ImageView) UIUtils.findViewById(view, R.id.ivThm);
		tvType = (TextView) UIUtils.findViewById(view, R.id.tvType);
		tvPinglun = (TextView) UIUtils.findViewById(view, R.id.tvPinglun);
		tvZan = (TextView) UIUtils.findViewById(view, R.id.tvZan);
		lv = (DynamicListview) UIUtils.findViewById(view, R.id.lv);
		btnZan = (TextView) UIUtils.findViewById(view, R.id.btnZan);
		rlThm = (RelativeLayout)UIUtils.findViewById(view, R.id.rl_thm);
		llContent =  (LinearLayout)UIUtils.findViewById(view, R.id.ll_event_content);
		popupwindow = new SharePopupwindow(this);
		// A snapshot of the stored user taken once per screen. The ownership checks and the
		// profile-completeness checks read this field, while several requests call
		// SPUtils.getUser() again instead.
		userEntity = SPUtils.getUser();
		return view;
	}

	@Override
	protected void initDataOnStart() {
		Intent intent = getIntent();
		// If the intent or the event id is missing, no request is made and entity stays null. The
		// share button then does nothing, the praise button does nothing, and the comment button
		// shows a toast.
		if (intent != null) {
			String eventId = intent.getStringExtra("eventId");
			if (!TextUtils.isEmpty(eventId)) {
				params.clear();
				params.put("eventId", eventId);
				params.put("userId", SPUtils.getUser().getUserId());
				mHttpManager.dogetNoF("http://www.events.example/event/event_detail.do", params,
						new HttpManager.CusCallback() {
							@Override
							public void onSuccess(String result) {
								// Once entity is assigned here, the share, comment and praise
								// actions become active.
								entity = GsonUtils.fromJson(result,
										EventDetailEntity.class);
								// 头像
								Glide.with(EventDetailActivity.this)
										.load("http://img.events.example/"
												+ entity.getUser()
														.getResourceUrl())
										.placeholder(R.mipmap.default_header)
										.into(ivHeader);
								tvName.setText(entity.getUser().getRealName());
								tvTab.setText(entity.getTitle());
								tvShool.setText(entity.getUser()
										.getUniversityName());
								tvDate.setText(entity.getPublishTime());
								tvDistance.setText(entity.getDistance() + "公里");
								tvContent.setText(entity.getContent());
								// A publishSource of 1 shows "Android"; any other value shows
								// "iphone".
								tvType.setText(entity.getPublishSource() == 1 ? "Android"
										: "iphone");
								tvPinglun.setText("评论 "
										+ entity.getCommentCount());
								tvZan.setText("赞 "
										+ entity.getPraiseCount());
								
								// 图片 或 视频
								final List<ResourceEntity> piclist = entity.getResourceList();
									if (piclist != null && !piclist.isEmpty()) {
										// The media kind is decided by the first resource alone: 1
										// shows every resource in the grid, and 2 shows that first
										// resource as a video thumbnail. Any other type leaves
										// both views as the layout set them.
										int type = piclist.get(0).getResourceType();
										if (type == 1) {
											gv.setVisibility(View.VISIBLE);
											gv.setAdapter(new EventDetailGvAdapter(EventDetailActivity.this, piclist));
											rlThm.setVisibility(View.GONE);
											
											gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view, int position, long id) {
													Intent intent = new Intent();
													intent.setClass(EventDetailActivity.this, PreviewActivity.class);
													// The tapped position becomes the start page. The
													// URL list is built in the same order as piclist, so
													// the position indexes the same image in both.
													intent.putExtra(PreviewActivity.IMAGE_CURRENT_PAGE, position);
													ArrayList<String> urls = new ArrayList<>();
													for (ResourceEntity r : piclist) {
														urls.add("http://img.events.example/" + r.getResourceUrl());
													}
													intent.putExtra(PreviewActivity.IMAGE_URL_OR_PATH, urls);
													startActivity(intent);
												}
											});
											
										} else if (type == 2) {
											// 显示缩略图,播放视频
											rlThm.setVisibility(View.VISIBLE);
											gv.setVisibility(View.GONE);
											Glide.with(EventDetailActivity.this)
													.load("http://img.events.example/"
															+ piclist.get(0).getResourceUrl())
													.placeholder(R.mipmap.default_header)
													.into(ivThm);
											// The video id is passed under the "videoPath" key,
											// which is the key PlayMediaActivity is given here.
											final String videoId= piclist.get(0).getVideoId();
											ivThm.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Intent intent = new Intent();
													intent.setClass(EventDetailActivity.this, PlayMediaActivity.class);
													intent.putExtra("videoPath", videoId);
													startActivity(intent);
												}
											});
											
										}
									}
								
							
								// The event can only be deleted from this screen when its poster's
								// id equals the stored user's id.
								if (entity.getUser().getUserId().equals(userEntity.getUserId()) ) {
									final String eventId  = entity.getEventId();
									llContent.setOnLongClickListener(new View.OnLongClickListener() {
										@Override
										public boolean onLongClick(View v) {
											AlertHelp.showTipsDialog(EventDetailActivity.this, "确定删除该事件吗?", new AlertHelp.DialogCallBack() {
												@Override
												public void callBack() {
													deleteEvent(eventId);
												}
											});
											// Returns false, so the long-click is not reported as
											// consumed.
											return false;
										}
									});
								}
								
								final List<EventDetailEntity.CommentListEntity> commentList = entity.getCommentList();
								if (commentList != null && !commentList.isEmpty()) {
									lv.setAdapter(new CommentAdapter(EventDetailActivity.this, commentList));
									lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
										@Override
										public boolean onItemLongClick(
												AdapterView<?> adapterView,
												View view, int position, long id) {
											// Positions at or past the end of the comment list are
											// ignored, so get(position) is only reached for
											// indexes inside the list.
											if (commentList.size() >position) {
												final String commentId = commentList.get(position).getCommentId();
												if (commentList.get(position).getUser().getUserId().equals(userEntity.getUserId())) {
													AlertHelp.showTipsDialog(EventDetailActivity.this, "确定删除该评论吗?", new AlertHelp.DialogCallBack() {
														@Override
														public void callBack() {
															// The same list the adapter shows is passed in, so
															// deleteComment can remove the entry and rebind the
															// list.
															deleteComment(entity.getEventId(), commentId, commentList);
														}
													});
												}
												
											}
											return false;
										}
									});
								}
								
								
								// This is chained after the detail arrives because the praise-flag
								// request needs the event id from entity.
								initPraiseFlag();
							}

							@Override
							public void onFailure(int errNo) {
							}
						});

			}
		}

	}
	
	/**
	 * The screen closes only when the response message is "success". Any other message, or a
	 * failed request, leaves it open with no feedback.
	 */
	private void deleteEvent(String eventId) {
		params.clear();
		params.put("userId", userEntity.getUserId());
		params.put("eventId", eventId);
		mHttpManager.dogetNoF("http://www.events.example/event/delete_event.do", params, new HttpManager.CusCallback() {
			@Override
			public void onSuccess(String result) {
				ResultEntity entity = GsonUtils.fromJson(result, ResultEntity.class);
				if ("success".equals(entity.getMessage())) {
					CenterToast.show("事件删除成功");
					finish();
				}
			}
			@Override
			public void onFailure(int errNo) {
			}
		});
	}
	private void deleteComment(String eventId, final String commentId,final List<EventDetailEntity.CommentListEntity> commentList) {
		params.clear();
		params.put("userId", userEntity.getUserId());
		params.put("eventId", eventId);
		params.put("commentId", commentId);
		mHttpManager.dogetNoF("http://www.events.example/event/delete_comment.do", params, new HttpManager.CusCallback() {
			@Override
			public void onSuccess(String result) {
				ResultEntity entity = GsonUtils.fromJson(result, ResultEntity.class);
				if ("success".equals(entity.getMessage())) {
					CenterToast.show("评论删除成功");
					// Removes the entry whose id matches the deleted comment, then builds a new
					// adapter over the shortened list. For example, deleting id "b" from [a, b, c]
					// leaves [a, c].
					for (int i = 0; i < commentList.size(); i++) {
						EventDetailEntity.CommentListEntity commentListEntity = commentList.get(i);
						if (commentId.equals(commentListEntity.getCommentId())) {
							commentList.remove(commentListEntity);
						}
					}
					lv.setAdapter(new CommentAdapter(EventDetailActivity.this, commentList));
				}
			}
			@Override
			public void onFailure(int errNo) {
			}
		});
	}

	@Override
	public void onRightBtnClick() {
		// Until the detail has arrived there is nothing to share.
		if (entity == null) {
			return;
		}
		// The popup is anchored to the header image. Positions 0 to 3 map to QQ, WeChat friends,
		// QZone and WeChat Moments; any other position does nothing.
		popupwindow.showPopupWindow(ivHeader);
		popupwindow.setListener(new SharePopupwindow.OnPopuCallListener() {
			@Override
			public void onclick(int position) {
				switch (position) {
					case 0:
						sendToQQ();
						break;
					case 1:
						sendToWeixin();
						break;
					case 2:
						sendToQQSpace();
						break;
					case 3:
						sendToWeixinSpace();
						break;
					default:
						break;
				}
			}
		});
	}

	public void btnPinglun(View v) {
		// Commenting requires both a real name and a sex on the stored user. Otherwise a dialog
		// offers to open ChangeInfoActivity.
		if (TextUtils.isEmpty(userEntity.getRealName()) || TextUtils.isEmpty(userEntity.getSex())) {
			checkUserInfo("如果不填写个人信息就不能评论哦");
			return;
		}
		if (entity != null) {
			jump2Activity(CommentsActivity.class, "eventId", entity.getEventId());
		}else {
			UIUtils.showToastSafe("eventId为空");
		}
	}
	
	//判断是否赞过
	private int zan = 1;
	/**
	 * Sends the current zan value as "state", where 1 praises and 2 withdraws. Success is assumed
	 * from any response: the count is adjusted by one locally and the flag flips. Example: with a
	 * count of 5 and zan at 1, the label shows "赞 6", the button reads 取消 and zan becomes 2; the
	 * next tap sends 2 and the label goes back to "赞 5".
	 */
	public void btnZan(View v) {
		
		if (TextUtils.isEmpty(userEntity.getRealName()) || TextUtils.isEmpty(userEntity.getSex())) {
			checkUserInfo("如果不填写个人信息就不能点赞哦");
			return;
		}
		if (entity != null) {
			params.clear();
			params.put("eventId", entity.getEventId());
			params.put("userId", SPUtils.getUser().getUserId());
			//1赞，2取消赞
			params.put("state", zan);
			mHttpManager.dogetNoF("http://www.events.example/event/praise.do", params,  new HttpManager.CusCallback() {
				@Override
				public void onSuccess(String result) {
					if (zan == 1) {
						tvZan.setText("赞 "+(entity.getPraiseCount()+1));
						entity.setPraiseCount(entity.getPraiseCount()+1);
						btnZan.setText("取消");
						zan = 2;
					}else {
						tvZan.setText("赞 "+(entity.getPraiseCount()-1));
						entity.setPraiseCount(entity.getPraiseCount()-1);
						btnZan.setText("赞");
						zan = 1;
					}
				}
				@Override
				public void onFailure(int errNo) {
				
				}
			});
		}
	}
	
	private void sendToQQ() {
		// QQ and QZone both use type 0, which gives the share an image path and no link URL.
		ShareUtils.getInstance(this).doShare(this, QQ.NAME, getOks(0));
	}
	
	private void sendToWeixin() {
		ShareUtils.getInstance(this).doShare(this, Wechat.NAME, getOks(1));
	}
	
	private void sendToQQSpace() {
		ShareUtils.getInstance(this).doShare(this, QZone.NAME, getOks(0));
	}
	
	private void sendToWeixinSpace() {
		// Moments uses type 2, which puts the shortened content in the title and sets no separate
		// text.
		ShareUtils.getInstance(this).doShare(this, WechatMoments.NAME, getOks(2));
	}

	/**
	 * 分享到微信好友(1)加点和设置平台时应该一致
	 * @param type 1:微信  2： 朋友圈   0:qq  空间
	 */
	private OnekeyShare getOks(int type) {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitleUrl("http://m.events.example/common/share.do?eventId="+entity.getEventId());  //网友点击分享内容时跳转到网友浏览器的地址
		
		// For QQ, QZone and WeChat friends, the title names the current user and the text is the
		// content cut at 20 characters. For Moments, the title is the content cut at 30
		// characters. Example: a 25-character content is sent as 20 characters plus "..." for
		// types 0 and 1, but in full as the Moments title.
		if (2 != type) {
			oks.setTitle("分享"+SPUtils.getUser().getRealName()+"的风云事件");
			// 截取部分内容
			if (entity.getContent().length() > 20) {
				String temp = entity.getContent().substring(0, 20) +"...";
				oks.setText(temp);
			}else {
				oks.setText(entity.getContent());
			}
		}else {
			if (entity.getContent().length() > 30) {
				String temp = entity.getContent().substring(0, 30) +"...";
				oks.setTitle(temp);
			}else {
				oks.setTitle(entity.getContent());
			}
		}
		
		// The logo is the default image. It is replaced below when the event has a first resource
		// of type 1 or 2.
		oks.setImageUrl("http://events.example/imgs/logo.png");
		if (0 == type) {
			oks.setImagePath("http://events.example/imgs/logo.png");
		}
		// Only the WeChat targets get a link URL; the QQ targets rely on the title URL set above.
		if (1 == type || 2 == type) {
			oks.setUrl("http://m.events.example/common/share.do?eventId="+entity.getEventId());    
		}
		if (entity.getResourceList() != null && entity.getResourceList().size() > 0) {
			ResourceEntity originalResourceEntity = entity.getResourceList().get(0);
			// An image event shares its first image. A video event shares the current user's
			// avatar rather than a frame from the video.
			if (originalResourceEntity.getResourceType() == 1) {
				oks.setImageUrl("http://img.events.example/"+originalResourceEntity.getResourceUrl());
				if (0== type) {
					oks.setImagePath("http://img.events.example/"+originalResourceEntity.getResourceUrl());
				}
			} else if (originalResourceEntity.getResourceType() == 2){ //视频
				oks.setImageUrl("http://img.events.example/"+ SPUtils.getUser().getResourceUrl());
				if (0== type) {
					oks.setImagePath("http://img.events.example/"+ SPUtils.getUser().getResourceUrl());
				}
			}
		}
		return oks;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the share helper's resources when this screen is destroyed.
		ShareUtils.getInstance(this).destory();
	}
	
	private UserEntity userEntity;
	
	/**
	 * Shows the given message and, when the dialog's callback fires, opens ChangeInfoActivity with
	 * the stored user.
	 */
	private void checkUserInfo(String msg) {
		AlertHelp.showTipsDialog(this, msg, new AlertHelp.DialogCallBack() {
			@Override
			public void callBack() {
				jump2Activity(ChangeInfoActivity.class, "userEntity", userEntity);
			}
		});
	}
	//判断是否赞过
	private void initPraiseFlag() {
		// Does nothing until the detail has loaded, because the request is keyed by entity's event
		// id.
		if (entity != null) {
			params.clear();
			params.put("eventIds", entity.getEventId());
			params.put("userId", SPUtils.getUser().getUserId());
			mHttpManager.dogetNoF("http://www.events.example/event/praiseFlag.do", params,  new HttpManager.CusCallback() {
				@Override
				public void onSuccess(String result) {
					System.out.println("======="+"[]".equals(result));
					// Any non-null response other than "[]" is taken to mean the user has already
					// praised the event, so the next tap sends state 2. An empty array leaves zan
					// at 1 and the button text unchanged.
					if (result != null && !"[]".equals(result)) {
						tvZan.setText("赞 "+entity.getPraiseCount());
						btnZan.setText("取消");
						zan = 2; // 该用户赞过
					}
				}
				@Override
				public void onFailure(int errNo) {
				
				}
			});
		}
	}
}
