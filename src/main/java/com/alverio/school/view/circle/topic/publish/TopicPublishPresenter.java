/*
 * Publishes a circle topic by first uploading its media and then sending the topic to the circle
 * service. publishTopic stores the topic in a field and fires CMD_PUBLISH_TOPIC. The factory
 * registered for that command in onCreate builds the chain from the field. The chain compresses
 * and uploads images, or uploads videos, one at a time through CloudFileUploader, and writes the
 * returned URLs and ids back into the topic's own content items in order. It then calls
 * createTopic and reports success or failure to the activity on the main thread, while
 * loadUserState separately fetches the member's circle state for display.
 */
package com.alverio.school.view.circle.topic.publish;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alverio.school.util.CloudFileUploader;
import com.alverio.school.util.ImageCompressor;
import com.alverio.school.util.RxSchedulers;
import com.alverio.school.view.circle.base.SimpleTask;
import com.torvodex.common.httpmodule.entity.response.CloudFileIdResp;
import com.torvodex.common.httpmodule.entity.response.circle.CircleUser;
import com.torvodex.common.httpmodule.entity.response.circle.ContentItem;
import com.torvodex.common.httpmodule.entity.response.circle.Topic;
import com.torvodex.common.httpmodule.entity.response.circle.VideoInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TopicPublishPresenter extends SimpleTask<TopicPushlishActivity> {

	/**
	 * Topic to publish; publishTopic sets it just before requesting CMD_PUBLISH_TOPIC, because the
	 * publish factory reads this field only when the request runs.
	 */
	private Topic topic;
	Logger logger = Logger.getLogger(TopicPublishPresenter.class);

	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);

		// A factory is registered rather than a fixed observable, so each request builds a new
		// chain from the current topic field; the success action ignores the returned topic and
		// only notifies the view.
		requestLatest(CMD_PUBLISH_TOPIC, new Func0<Observable<Topic>>() {
			@Override
			public Observable<Topic> call() {
				// 上传图片或视频
				return buildPublish();
			}

			public Observable<Topic> buildPublish() {
				return buildPublishObservable(topic);
			}
		}, new Action2<TopicPushlishActivity, Topic>() {
			@Override
			public void call(TopicPushlishActivity view, Topic topic) {
				view.onSuccess();
			}

		}, new Action2<TopicPushlishActivity, Throwable>() {
			@Override
			public void call(TopicPushlishActivity view, Throwable error) {
				logger.info("异常 - " + error);
				view.onError();
			}
		});

	}

	/**
	 * Images take precedence: a topic with both images and videos goes through the image branch
	 * only, and its video items reach createTopic as they are. The branch is chosen with
	 * isPic()/isVideo(), while the upload steps select items by type ItemImage/ItemVideo. A
	 * text-only topic goes to createTopic unchanged.
	 */
	private Observable<Topic> buildPublishObservable(Topic topic) {
		OSSLog.enableLog();
		Observable<Topic> observable;
		if (hasPictures(topic)) {
			logger.info("话题为图文 并 准备上传图片");
			observable = uploadImages(topic).compose(buildImageUploadTransformer(topic));
		} else if (hasVideos(topic)) {
			logger.info("话题为视频 并 准备上传视频");
			observable = uploadVideos(topic).compose(buildVideoUploadTransformer(topic));
		} else {
			logger.info("话题为文本");

			observable = Observable.just(topic);
		}

		// createTopic is chained on the upload result, so it runs only after the file URLs have
		// been written into the topic; the chain subscribes on io and delivers on the main thread
		// for the view callbacks.
		return observable.flatMap(new Func1<Topic, Observable<Topic>>() {
			@Override
			public Observable<Topic> call(Topic topic) {

				return createTopic(topic);
			}

			public Observable<Topic> createTopic(Topic topic) {
				return getCircleService().createTopic(topic).compose(RxSchedulers.circleIO());
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	@NonNull
	private Observable.Transformer<List<CloudFileIdResp>, Topic> buildImageUploadTransformer(final Topic topic) {
		return new Observable.Transformer<List<CloudFileIdResp>, Topic>() {
			@Override
			public Observable<Topic> call(Observable<List<CloudFileIdResp>> observable) {
				return transformImages(observable);
			}

			public Observable<Topic> transformImages(Observable<List<CloudFileIdResp>> observable) {
				return observable.map(new Func1<List<CloudFileIdResp>, Topic>() {
					@Override
					public Topic call(List<CloudFileIdResp> fileIds) {
						return attachImageIds(fileIds);
					}

					// Pairs results with images by position: the i-th ItemImage in content order
					// gets the URL of the i-th upload result, which holds because concat keeps
					// upload order. Surplus results are ignored, and images without a result keep
					// their old url. For example, 3 images and 3 results set all three urls. The
					// topic is changed in place and the same instance is returned.
					public Topic attachImageIds(List<CloudFileIdResp> fileIds) {
						List<ContentItem> content = topic.getContent();
						List<Topic.ItemImage> images = new ArrayList<>();
						for (ContentItem item : content) {
							if (item instanceof Topic.ItemImage) {
								images.add((Topic.ItemImage) item);
							}
						}
						for (int i = 0; i < fileIds.size(); i++) {
							CloudFileIdResp resp = fileIds.get(i);
							if (images.size() > i) {
								images.get(i).url = resp.getFileUrl();
							}
						}
						return topic;
					}
				});
			}
		};
	}

	@NonNull
	private Observable.Transformer<List<CloudFileIdResp>, Topic> buildVideoUploadTransformer(final Topic topic) {
		return new Observable.Transformer<List<CloudFileIdResp>, Topic>() {
			@Override
			public Observable<Topic> call(Observable<List<CloudFileIdResp>> observable) {
				return transformVideos(observable);
			}

			public Observable<Topic> transformVideos(Observable<List<CloudFileIdResp>> observable) {
				return observable.map(new Func1<List<CloudFileIdResp>, Topic>() {
					@Override
					public Topic call(List<CloudFileIdResp> infoList) {
						return attachVideoIds(infoList);
					}

					// Same positional pairing as for images, but each ItemVideo gets both the
					// cloud file id, as videoId, and the URL.
					public Topic attachVideoIds(List<CloudFileIdResp> fileIds) {
						List<ContentItem> content = topic.getContent();
						List<Topic.ItemVideo> videos = new ArrayList<>();
						for (ContentItem item : content) {
							if (item instanceof Topic.ItemVideo) {
								videos.add((Topic.ItemVideo) item);
							}
						}
						for (int i = 0; i < fileIds.size(); i++) {
							CloudFileIdResp resp = fileIds.get(i);
							if (videos.size() > i) {
								videos.get(i).videoId = resp.getCloudFileId();
								videos.get(i).url = resp.getFileUrl();
							}
						}
						return topic;
					}
				});
			}
		};
	}

	private Observable<List<CloudFileIdResp>> uploadVideos(final Topic topic) {
		// Gathers the video items, uploads their paths one at a time with concat, then collects
		// every VideoInfo into a single list for the video transformer.
		return Observable.from(topic.getContent())
				.filter(new Func1<ContentItem, Boolean>() {
					@Override
					public Boolean call(ContentItem contentItem) {
						return isVideoItem(contentItem);
					}

					public Boolean isVideoItem(ContentItem item) {
						return item != null && item instanceof Topic.ItemVideo;
					}
				})
				.toList()
				.flatMap(new Func1<List<ContentItem>, Observable<VideoInfo>>() {
					@Override
					public Observable<VideoInfo> call(List<ContentItem> contentItems) {
						return uploadVideoFiles(contentItems);
					}

					public Observable<VideoInfo> uploadVideoFiles(List<ContentItem> items) {
						List<Observable<VideoInfo>> videos = new ArrayList<>();
						for (ContentItem item : items) {
							Topic.ItemVideo v = (Topic.ItemVideo) item;
							videos.add(CloudFileUploader.getInstance().uploadVideo(v.url));
						}
						return Observable.concat(videos);
					}
				})
				.toList()
				.map(new Func1<List<VideoInfo>, List<CloudFileIdResp>>() {
					@Override
					public List<CloudFileIdResp> call(List<VideoInfo> videoInfoList) {
						return toCloudFileIds(videoInfoList);
					}

					// Converts each VideoInfo into the CloudFileIdResp shape the video transformer
					// reads, copying its URL and video id.
					public List<CloudFileIdResp> toCloudFileIds(List<VideoInfo> infos) {
						List<CloudFileIdResp> fileIds = new ArrayList<>();
						for (VideoInfo info : infos) {
							CloudFileIdResp resp = new CloudFileIdResp();
							resp.setFileUrl(info.getFileUrl());
							resp.setCloudFileId(info.getVideoId());
							fileIds.add(resp);
						}
						return fileIds;
					}
				});
	}

	private Observable<List<CloudFileIdResp>> uploadImages(final Topic topic) {
		// Gathers the image items, then uploads them in order with concat; toList hands all
		// results to the image transformer as one list.
		return Observable.from(topic.getContent())
				.filter(new Func1<ContentItem, Boolean>() {
					@Override
					public Boolean call(ContentItem contentItem) {
						return isImageItem(contentItem);
					}

					public Boolean isImageItem(ContentItem item) {
						return item != null && item instanceof Topic.ItemImage;
					}
				})
				.toList()
				.flatMap(new Func1<List<ContentItem>, Observable<CloudFileIdResp>>() {
					@Override
					public Observable<CloudFileIdResp> call(List<ContentItem> contentItems) {
						return uploadImageFiles(contentItems);
					}

					public Observable<CloudFileIdResp> uploadImageFiles(List<ContentItem> items) {
						List<Observable<CloudFileIdResp>> images = new ArrayList<>();
						// One failed compression ends the whole image batch with that IOException.
						// A null compression result uploads the original image instead, so there
						// is one result per image item.
						for (ContentItem item : items) {
							Topic.ItemImage image = (Topic.ItemImage) item;
							File dst = null;
							// Compression runs synchronously here for every image before any
							// upload is subscribed, on the io thread the chain subscribes on.
							try {
								dst = ImageCompressor.compress(getView(), image.url);
							} catch (IOException e) {
								e.printStackTrace();
								return Observable.error(e);
							}
							images.add(CloudFileUploader.getInstance().uploadFile(dst != null ? dst.getAbsolutePath() : image.url));
						}
						return Observable.concat(images);
					}
				})
				.toList();
	}

	/**
	 * Case-sensitive suffix test with no dot required, so "clip.mp4" gives true and "clip.MP4"
	 * gives false; a null url throws NullPointerException.
	 */
	public boolean isVideoPath(String url) {
		return url.endsWith("mpeg") ||
				url.endsWith("mpg") ||
				url.endsWith("mp4") ||
				url.endsWith("m4v") ||
				url.endsWith("mov") ||
				url.endsWith("3gp") ||
				url.endsWith("3gpp") ||
				url.endsWith("3g2") ||
				url.endsWith("3gpp2") ||
				url.endsWith("mkv") ||
				url.endsWith("webm") ||
				url.endsWith("ts") ||
				url.endsWith("avi");
	}

	/**
	 * Returns true at the first item whose isPic() is true; empty content gives false, and a null
	 * item throws NullPointerException.
	 */
	public boolean hasPictures(Topic topic) {
		boolean pic = false;
		for (ContentItem item : topic.getContent()) {
			pic = item.isPic();
			if (pic) {
				return true;
			}
		}
		return pic;
	}

	/**
	 * Same scan as hasPictures, using isVideo().
	 */
	public boolean hasVideos(Topic topic) {
		boolean video = false;
		for (ContentItem item : topic.getContent()) {
			video = item.isVideo();
			if (video) {
				return true;
			}
		}
		return video;
	}

	/**
	 * Stores the topic and fires the publish command; the result reaches the view only through the
	 * actions registered in onCreate.
	 */
	public void publishTopic(Topic topic) {
		logger.info("发布话题： " + topic);
		this.topic = topic;
		request(CMD_PUBLISH_TOPIC);
	}

	/**
	 * 加载圈成员
	 */
	public void loadUserState(final String memberId, final String orgId) {
		// Cancels any pending query, then registers the factory again so that the request uses
		// this call's memberId and orgId.
		cancel(CMD_LOAD_USER_STATE);
		requestLatest(CMD_LOAD_USER_STATE, new Func0<Observable<CircleUser>>() {
			@Override
			public Observable<CircleUser> call() {
				return queryUser();
			}

			public Observable<CircleUser> queryUser() {
				logger.info("用户状态 请求");
				return getCircleService().queryMemberInfo(memberId, orgId)
						.compose(RxSchedulers.circleIO())
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread());
			}
		}, new Action2<TopicPushlishActivity, CircleUser>() {

			@Override
			public void call(TopicPushlishActivity view, CircleUser user) {
				logger.info("用户状态 响应" + user);
				view.showUserState(user);
			}
		}, new Action2<TopicPushlishActivity, Throwable>() {

			// Failures are only logged; the view is not told.
			@Override
			public void call(TopicPushlishActivity view, Throwable error) {
				logger.info("用户状态 异常" + error);
			}
		});

		request(CMD_LOAD_USER_STATE);
	}

	/**
	 * Command ids that key the registered requests for request, requestLatest and cancel.
	 */
	static final int CMD_PUBLISH_TOPIC = 10000;
	static final int CMD_LOAD_USER_STATE = 10001;
}
