/*
 * Plays short effects. initialize builds the SoundPool, load copies an asset into the cache folder
 * and registers it with the pool under its asset path, and play looks up that path's sample id.
 * initialize must run before load or play. Loading finishes asynchronously inside SoundPool, whose
 * callback sends the sample id and status through Kernel, so a play issued before that may produce
 * no sound.
 */
package kr.pridero.sound;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import kr.pridero.core.AssetStream;
import kr.pridero.core.Kernel;

/**
 * Short effects through one SoundPool. A sound is loaded from the assets under its asset path and
 * played by that path; every finished load sends ESND_SOUNDPOOL_LOAD_COMPELETE.
 */
public class SoundPoolManager implements SoundPool.OnLoadCompleteListener
{
	protected SoundPool soundPool = null;
	/**
	 * Maps an asset path to the sample id SoundPool returned; a path loaded twice keeps only the
	 * later id.
	 */
	protected HashMap<String, Integer> soundIds = new HashMap<String, Integer>();

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void initialize(int maxStreams)
	{
		// SoundPool.Builder needs API 21, so older levels use the stream type constructor.
		if(true==Kernel.getDevice().isAtLeast(Build.VERSION_CODES.LOLLIPOP))
		{
			// USAGE_GAME with CONTENT_TYPE_SONIFICATION tells the audio system these are short
			// game effects.
			AudioAttributes attributes = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_GAME)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.build();
			soundPool = new SoundPool.Builder().setMaxStreams(maxStreams).setAudioAttributes(attributes).build();
		}
		else	soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);

		// The listener is set on whichever pool was built; without it no load event would be sent.
		soundPool.setOnLoadCompleteListener(this);
	}

	/**
	 * SoundPool reads files, so the asset is copied under the cache folder first. A sound that
	 * can't be copied is logged and never completes.
	 */
	public void load(Context ctx, String filePath)
	{
		AssetStream asset = new AssetStream(filePath, false);
		if(false==asset.open(ctx))	return;

		// The cache copy keeps the asset's relative path, so "sfx/hit.ogg" becomes sfx/hit.ogg
		// under the cache folder, and the parent folders are made first.
		File file = new File(ctx.getCacheDir(), filePath);
		try
		{
			file.getParentFile().mkdirs();

			InputStream in = asset.getStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			for(int n; -1!=(n = in.read(buffer)); )
				out.write(buffer, 0, n);
			out.close();

			// The sample id, loaded at priority 1, is stored before loading completes and matches
			// the sampleId later sent with the load event.
			soundIds.put(filePath, soundPool.load(file.getPath(), 1));
		}
		catch(IOException e)
		{
			Kernel.logError("SoundPoolManager::load " + filePath + " " + e.getMessage());
		}
		asset.close();
	}

	/**
	 * vol is used for both sides, loop is SoundPool's repeat count (0 plays once, -1 forever), and
	 * speed is the playback rate. A name that was never loaded plays nothing.
	 */
	public void play(String name, float vol, int loop, float speed)
	{
		Integer soundId = soundIds.get(name);
		// The stream gets priority 1, and vol 0.5 plays at half volume on the left and the right.
		if(null!=soundId)	soundPool.play(soundId, vol, vol, 1, loop, speed);
	}

	@Override
	public void onLoadComplete(SoundPool pool, int sampleId, int status)
	{
		// 파일 하나의 로드가 끝날 때마다 알림. status 0 is success.
		Kernel.getInstance().sendEvent(SoundEvent.ESND_SOUNDPOOL_LOAD_COMPELETE.getValue(), sampleId, status);
	}
}
