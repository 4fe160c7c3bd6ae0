/*
 * Loads a user's videos and then the like data for those videos. It chains two network requests
 * and reports both lists to a GetVideosCallback.
 */
package com.raldara.architect.model.tabtracker;

import com.raldara.architect.BaseModel;
import com.raldara.entity.VideoItemBase;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class UserVideosModel extends BaseModel
{

	private GuitarProgressNetworkClient guitarProgressNetworkClient;

	@Inject
	public UserVideosModel(GuitarProgressNetworkClient guitarProgressNetworkClient)
	{
		this.guitarProgressNetworkClient = guitarProgressNetworkClient;
	}

	public void getUserVideos(long id, final GetVideosCallback callback)
	{
		guitarProgressNetworkClient.getUserVideosById(id,new GuitarProgressNetworkClient.VideosExploreCallback()
		{
			@Override
			public void onReady(List<VideoItemBase> items)
			{
				// The plain ids of the returned videos form the query for the likes request. An
				// empty video list gives an empty id list.
				ArrayList<Long> ids = new ArrayList<>();
				for (VideoItemBase item : items)
				{
					ids.add(item.getPlainId());
				}
				guitarProgressNetworkClient.getUserLikes(ids, new GuitarProgressNetworkClient.LikesCallback()
				{
					@Override
					public void onReady(List<Long> likesList)
					{
						if (callback != null)
						{
							callback.onReady(items, likesList);
						}
					}

					// A likes failure is not reported as an error: the videos are still delivered,
					// with an empty likes list.
					@Override
					public void onError(int errorCode, String message)
					{
						if (callback != null)
						{
							callback.onReady(items, new ArrayList<>());
						}
					}
				},true, false);
			}

			@Override
			public void onError(int errorCode, String message)
			{
				// Only a failure of the first request reaches onError, and its code and message
				// are dropped. A null callback discards every outcome.
				if (callback != null)
				{
					callback.onError();
				}
			}
		}, false, true);
	}

	public interface GetVideosCallback
	{
		void onReady(List<VideoItemBase> videosList, List<Long> likesList);
		void onError();
	}
}
