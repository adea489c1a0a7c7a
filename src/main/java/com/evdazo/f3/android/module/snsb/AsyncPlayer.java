package com.evdazo.f3.android.module.snsb;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

/**
 * 播放一个声音（如 android.media.AsyncPlayer），另在放完时回调 PlayOverCallback。同一时间只放一个：play 先停掉正在放的。
 */
public class AsyncPlayer {
	private final String tag;
	private MediaPlayer player;

	public AsyncPlayer(String tag) {
		this.tag = tag;
	}

	public void play(Context context, Uri uri, boolean looping, int stream, final PlayOverCallback callback) {
		stop();
		final MediaPlayer mp = new MediaPlayer();
		try {
			mp.setAudioStreamType(stream);
			mp.setDataSource(context, uri);
			mp.setLooping(looping);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer m) {
					if (player == mp) {
						player = null;
					}
					mp.release();
					callback.onPlayOver();
				}
			});
			mp.prepare();
			mp.start();
			player = mp;
		} catch (Exception e) {
			Log.w(tag, "error loading sound for " + uri, e);
			mp.release();
			callback.onPlayOver();
		}
	}

	public void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	public interface PlayOverCallback {
		void onPlayOver();
	}
}
