/*
 * Scans a code with the camera and hands the decoded text back to the calling screen. onResume
 * opens the camera at once if the preview surface already exists; otherwise it waits for
 * surfaceCreated. initCamera then opens CameraManager and builds the CaptureActivityHandler.
 * handleDecode beeps and vibrates, turns the text into a ScanResult, sets it as the result and
 * finishes. onPause tears the handler and camera down, so each resume starts them afresh.
 */
package cn.weldabex.lib.zxing.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.weldabex.lib.LibId;
import cn.weldabex.lib.LibLayout;
import cn.weldabex.lib.LibRaw;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.zxing.camera.CameraManager;
import cn.weldabex.lib.zxing.decoding.CaptureActivityHandler;
import cn.weldabex.lib.zxing.decoding.InactivityTimer;
import cn.weldabex.lib.zxing.view.ViewfinderView;

import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback
{
	private CaptureActivityHandler captureHandler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
	 * the camera now and waiting for the surface callback.
	 */
	private boolean hasSurface;
	private Vector decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Recomputed on every resume, and it stays true only while the ringer mode is normal.
	 */
	private boolean playBeep;
	private boolean vibrate;
	private TextView lightTextView;

	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( LibLayout.capture );
		CameraManager.init( getApplication() );
		viewfinderView = ( ViewfinderView ) findViewById( LibId.viewfinder_view );

		lightTextView = ( TextView ) findViewById( LibId.light_text );

		hasSurface = false;
		inactivityTimer = new InactivityTimer( this );
	}

	@Override
	protected final void setupViews() {
	};

	protected void onDestroy()
	{
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	protected void onPause()
	{
		super.onPause();
		// The handler is stopped before the camera driver is closed. Nulling the field lets
		// initCamera build a new handler on the next resume.
		if ( captureHandler != null )
		{
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	protected void onResume()
	{
		super.onResume();
		SurfaceHolder surfaceHolder = ( ( SurfaceView ) findViewById( LibId.preview_view ) )
				.getHolder();
		if ( hasSurface )
		{
			initCamera( surfaceHolder );
		}
		else
		{
			surfaceHolder.addCallback( this );
			surfaceHolder.setType( SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS );
		}
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = ( AudioManager ) getSystemService( AUDIO_SERVICE );
		if ( audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL )
		{
			playBeep = false;
		}
		// The player is built once and then reused across resumes. If the raw beep fails to load,
		// the player is left null and handleDecode skips the sound.
		if ( playBeep && mediaPlayer == null )
		{
			setVolumeControlStream( AudioManager.STREAM_MUSIC );
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType( AudioManager.STREAM_MUSIC );
			mediaPlayer.setOnCompletionListener( beepListener );
			AssetFileDescriptor file = getResources().openRawResourceFd(
					LibRaw.beep );
			try
			{
				mediaPlayer.setDataSource( file.getFileDescriptor(),
						file.getStartOffset(), file.getLength() );
				file.close();
				mediaPlayer.setVolume( 0.1F, 0.1F );
				mediaPlayer.prepare();
			}
			catch ( IOException e )
			{
				mediaPlayer = null;
			}
		}
		vibrate = true;

		lightTextView.setOnClickListener( new OnClickListener() {
			public void onClick( View view )
			{
			}
		} );
	}

	public void surfaceChanged( SurfaceHolder holder, int format, int width,
			int height )
	{
	}

	public void surfaceCreated( SurfaceHolder holder )
	{
		// The guard keeps a repeated surface callback from opening the camera twice.
		if ( !hasSurface )
		{
			hasSurface = true;
			initCamera( holder );
		}
	}

	public void surfaceDestroyed( SurfaceHolder holder )
	{
		hasSurface = false;
	}

	public final ViewfinderView getViewfinderView()
	{
		return viewfinderView;
	}

	/**
	 * Returns null until a camera has opened, after a failed open, and after onPause.
	 */
	public final Handler getHandler()
	{
		return captureHandler;
	}

	private void initCamera( SurfaceHolder surfaceHolder )
	{
		// A failure of either kind returns quietly without creating a handler.
		try
		{
			CameraManager.get().openDriver( surfaceHolder );
		}
		catch ( IOException e )
		{
			return;
		}
		catch ( RuntimeException e )
		{
			return;
		}
		if ( captureHandler == null )
		{
			captureHandler = new CaptureActivityHandler( this,
					decodeFormats, characterSet );
		}
	}

	public final void drawViewfinder()
	{
		viewfinderView.drawViewfinder();
	}

	public final void handleDecode( Result rawResult )
	{
		inactivityTimer.onActivity();
		if ( playBeep && mediaPlayer != null )
		{
			mediaPlayer.start();
		}
		if ( vibrate )
		{
			Vibrator vibrator = ( ( Vibrator ) getSystemService( VIBRATOR_SERVICE ) );
			vibrator.vibrate( 200 );
		}
		String str = rawResult.getText();
		// Empty text shows a toast and calls no setResult, so the caller receives Android's
		// default RESULT_CANCELED once finish runs.
		if ( str.equals( "" ) )
		{
			showToast( "扫描失败" );
		}
		else
		{
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			ScanResult msg=new ScanResult();

			// 处理扫描结果
			if ( str.indexOf( "uhome:" ) != -1
					&& str.indexOf( ":" ) != -1
					&& str.indexOf( "?", str.indexOf( ":" ) ) != -1 )
			{
				// The first ":" and the first "?" after it are used. For example,
				// "uhome:5?12/304" gives action "5", data "12" and extra "304".
				int index = str.indexOf( ":" );
				// 操作标识
				index++;
				int endIndex = str.indexOf( "?", index );
				msg.action = str.substring( index, endIndex );
				// 附带信息
				endIndex++;
				String numWithRoom = str.substring( endIndex, str
						.length() );
				// Action 10000 carries no data, and action 0 keeps the whole tail, so
				// "uhome:0?12/304" gives data "12/304". Any other action splits on "/":
				// "uhome:7?12" gives data "12" and leaves extra unset, and "12/304/5" keeps only
				// "12" and "304".
				if ( "10000".equals( msg.action ) )
				{
					msg.data = null;
				}
				else if ( "0".equals( msg.action ) )
				{
					msg.data = numWithRoom;
				}
				else
				{
					String[] sArray = numWithRoom.split( "/" );
					if ( sArray.length > 1 )
					{
						// 附带信息分为两段
						msg.data = sArray[0];
						msg.extra = sArray[1];
					}
					else
					{
						msg.data = numWithRoom;
					}
				}
				
			}
			else
			{
				// 标识该二维码不是优家二维码
				msg.action = "-10000";
				// The whole scanned text is returned, so the caller still gets a code that lacks
				// the uhome: marker or a "?" after the first ":".
				msg.data = str;
			}
			
			// The parsed result travels as a Serializable under the key "result".
			bundle.putSerializable( "result", msg );
			resultIntent.putExtras( bundle );
			this.setResult( RESULT_OK, resultIntent );
		}
		CaptureActivity.this.finish();
	}

	private final OnCompletionListener beepListener = new OnCompletionListener()
	{
		public void onCompletion( MediaPlayer mediaPlayer )
		{
			// Rewinding after each play lets the next decode replay the beep from its start.
			mediaPlayer.seekTo( 0 );
		}
	};
}
