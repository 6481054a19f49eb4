package cn.raltero.uhome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.module.owner.ui.GoinActivity;
import com.welvaza.base.module.owner.ui.LoginFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.server.StandInServer;

/**
 * The app's start, run under Robolectric from its manifest (README: "Start the app"), against the
 * backend stand-in on loopback (-Ddata=<file> names its data). With no setting it opens the
 * launcher; -Dstart=<activity class or intent action> with
 * -Dextras=key=value,... opens that screen instead; -Duser=tel:password signs that user in first,
 * on the sign-in screen. It runs the main looper, follows the screens
 * that are opened (on a screen that hosts tabs, its current tab's), prints the one that shows
 * with its visible views and saves its window as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the app's server: the stand-in on loopback, with the data file given or the one beside it
		StandInServer server = StandInServer.start(new File(System.getProperty("data", "stubs/standin/server/data.json")));
		ApiConfig.baseUrl = ApiConfig.BASE_URL = ApiConfig.HOST = server.url();
		ApiConfig.picUrl = server.url() + "pic";
		System.out.println("START server " + server.url());
		// sounds play as a media player that knows the file
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// -Duser=tel:password signs that user in first, on the sign-in screen
		String[] user = System.getProperty("user", "").split(":", 2);
		if (user.length == 2) {
			GoinActivity goin = LoginFragmentTest.open();
			LoginFragmentTest.logIn(goin, user[0], user[1]);
			for (int i = 0; i < 500 && shadowOf(goin).peekNextStartedActivity() == null; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			System.out.println("START signed in " + user[0] + ": " + (shadowOf(goin).getNextStartedActivity() != null));
			// a user who signed in has launched the app before: the launch is a relaunch
			cn.raltero.uhome.db.PreferenceStore.getInstance().setFirstLaunchDone();
		}
		String start = System.getProperty("start", "");
		Intent intent;
		if (start.isEmpty()) {
			intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		} else if (start.contains(".action.") || start.startsWith("android.intent.")) {
			intent = new Intent(start);
		} else {
			intent = new Intent().setClassName(app, start);
		}
		for (String pair : System.getProperty("extras", "").split(",")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String value = pair.substring(eq + 1);
				// int:5 is the number 5, as screens that read a number take it; bool:true a flag
				if (value.startsWith("int:")) {
					intent.putExtra(pair.substring(0, eq), Integer.parseInt(value.substring(4)));
				} else if (value.startsWith("bool:")) {
					intent.putExtra(pair.substring(0, eq), Boolean.parseBoolean(value.substring(5)));
				} else {
					intent.putExtra(pair.substring(0, eq), value);
				}
			}
		}
		Activity shown = null;
		for (int hop = 0; intent != null && hop < 5; hop++) {
			Class<? extends Activity> screen = resolve(app, intent);
			if (screen == null) {
				System.out.println("START intent " + intent + ": no screen handles it yet");
				break;
			}
			shown = Robolectric.buildActivity(screen, intent).setup().get();
			System.out.println("START opened " + screen.getName());
			// three seconds, on the clock and in real time, so that answers from the server come in
			for (int tick = 0; tick < 30; tick++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			intent = shadowOf(app).getNextStartedActivity();
			if (intent != null) {
				System.out.println("START it sent " + intent);
			}
		}
		if (shown == null) {
			return;
		}
		// Robolectric's TabHost runs no tab's screen: a screen that hosts tabs shows its current tab's,
		// opened from the tab's intent
		TabHost tabs = tabHost(shown.getWindow().getDecorView());
		if (tabs != null && shadowOf(tabs).getCurrentTabSpec() != null) {
			Intent tab = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
			shown = Robolectric.buildActivity(resolve(app, tab), tab).setup().get();
			System.out.println("START tab " + tabs.getCurrentTabTag() + " opened " + shown.getClass().getName());
			for (int tick = 0; tick < 30; tick++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("START showing " + shown.getClass().getName());
		View root = shown.getWindow().getDecorView();
		print(root, "  ");
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("START window saved as " + png.getAbsolutePath());
	}

	private static Class<? extends Activity> resolve(Application app, Intent intent) throws Exception {
		ComponentName component = intent.getComponent();
		if (component == null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			if (info == null) {
				return null;
			}
			component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		}
		return Class.forName(component.getClassName()).asSubclass(Activity.class);
	}

	private static TabHost tabHost(View view) {
		if (view instanceof TabHost) {
			return (TabHost) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TabHost found = tabHost(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String line = indent + view.getClass().getSimpleName();
		if (view.getId() != View.NO_ID) {
			try {
				line += " #" + view.getResources().getResourceEntryName(view.getId());
			} catch (RuntimeException e) {
				line += " #" + view.getId();
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line += " \"" + ((TextView) view).getText() + "\"";
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
