/*
 * Keeps two parallel lists, string resource ids for video titles and video id strings. Both are
 * read back by index, and an out-of-range index yields an empty string.
 */
package com.raldara.entity.entities;

import com.raldara.core.HostApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * VideoLesson хранит список названий видео (строковые ресурсы) и список их идентификаторов (videoId).
 */
public class VideoLesson {
	
	public final List<Integer> names = new ArrayList<Integer>();
	public final List<String> ids = new ArrayList<String>();
	

	public VideoLesson() {
	}
	
	/**
	 * Adds only an id with no name, so the two lists differ in length and hasVideoList stays
	 * false.
	 */
	public VideoLesson(final String videoId)  {
		ids.add(videoId);
	}

	public void addVideo(final int res, final String videoId)  {
		names.add(res);
		ids.add(videoId);
	}

	public boolean hasVideoList()  {
		return names.size()>0;
	}

	public String getName(final int index) {
		if (index<0 || index>names.size()-1) {
			return "";
		}
		return HostApplication.getInstance().getString(names.get(index));
	}
	
	public String getVideoId(final int index) {
		if (index<0 || index>ids.size()-1) {
			return "";
		}
		return ids.get(index);
	}

}
