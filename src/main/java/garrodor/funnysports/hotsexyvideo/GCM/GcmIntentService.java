/*
 * Turns incoming Google Cloud Messaging intents into status-bar notifications. onHandleIntent
 * reads the "message" extra as JSON and keeps it only when its app_id equals the app's own app_id
 * string resource. It then picks one of three builders by the type field: spam opens the main
 * activity, clip opens the video detail screen, and link opens the given address in an app that
 * can view it. All three builders use the same sound fallback and the same notification id. After
 * a message is handled, the wake lock held by the broadcast receiver is released.
 */
package garrodor.funnysports.hotsexyvideo.GCM;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.taltavia.Objects.ItemClip;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONException;
import org.json.JSONObject;

import garrodor.funnysports.hotsexyvideo.MTubeActivity;
import garrodor.funnysports.hotsexyvideo.R;
import garrodor.funnysports.hotsexyvideo.VideoDetailActivity;

public class GcmIntentService extends IntentService {
	/**
	 * Used by all three builders, so a new push replaces any notification from this service still
	 * on screen instead of stacking beside it.
	 */
	public static final int NOTIFICATION_ID = 1;
	NotificationCompat.Builder builder;
	String TAG = "GCM";

	/**
	 * Values of the payload's type field; any other value passes the app_id check but posts
	 * nothing.
	 */
	public static String TYPE_SPAM = "spam";
	public static String TYPE_CLIP = "clip";
	public static String TYPE_LINK = "link";

	public GcmIntentService() {
		super("GcmIntentService");
	}

	private NotificationManager mNotificationManager;

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// getMessageType classifies the intent; only regular messages go on to JSON parsing, and
		// send errors and deletion notices fall through untouched.
		String messageType = gcm.getMessageType(intent);
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				// Send errors are ignored.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				// Deleted-messages notices are ignored.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {

				String msg = extras.getString("message");

				try {

					// Malformed JSON throws JSONException, and getString throws on a missing key,
					// so a payload lacking any of type, message, app_id or title ends in the catch
					// block with no notification.
					JSONObject json = new JSONObject(msg);

					String type = json.getString("type");
					String message = json.getString("message");
					String app_id = json.getString("app_id");
					String title = json.getString("title");

					String app_string_id = getResources()
							.getString(R.string.app_id);

					// Payloads whose app_id does not exactly equal this build's R.string.app_id
					// are dropped silently.
					if (app_string_id.equals(app_id)) {

						if (TYPE_SPAM.equals(type)) {
							sendNotification(message, title);
						} else if (TYPE_CLIP.equals(type)) {
							// Clip payloads carry a nested data object with id, name and link; a
							// missing key here also throws and skips the notification.
							JSONObject jItem = json.getJSONObject("data");

							String id = jItem.getString("id");
							String name = jItem.getString("name");
							String link = jItem.getString("link");

							ItemClip item = new ItemClip();

							item.setId(id);
							item.setName(name);

							item.setLink(link);

							sendNotificationClip(message, item, title);
						} else if (TYPE_LINK.equals(type)) {

							// Unlike clip, the link type reads link from the top level of the
							// payload, not from a data object.
							String link = json.getString("link");

							sendNotificationLink(message, link, title);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it.
	private void sendNotificationClip(String msg, ItemClip itemClip, String title) {
		// Builds an expandable notification whose tap opens the video detail screen with video_id,
		// video_name and video_link extras taken from the clip.
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Uri notificationSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// Falls back to the default ringtone, then the default alarm, when no default notification
		// sound is set; if all three are unset the sound stays null.
		if (notificationSound == null) {
			notificationSound = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			if (notificationSound == null) {
				notificationSound = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_ALARM);
			}
		}

		Intent it = new Intent(this, VideoDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("video_id", itemClip.getYoutubeId());
		bundle.putString("video_name", itemClip.getName());
		bundle.putString("video_link", itemClip.getLink());
		it.putExtras(bundle);

		// FLAG_CANCEL_CURRENT discards any earlier pending intent with request code 0 for the same
		// target, so the tap carries the extras of this newest message rather than stale ones.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, it,
				PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setContentText(msg).setContentIntent(contentIntent)
				.setSound(notificationSound);

		Notification noti = mBuilder.build();
		// Auto-cancel removes the notification once tapped; default vibration is added on top of
		// the chosen sound.
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		noti.defaults |= Notification.DEFAULT_VIBRATE;
		mNotificationManager.notify(NOTIFICATION_ID, noti);
	}

	private void sendNotification(String msg, String title) {
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Uri notificationSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		if (notificationSound == null) {
			notificationSound = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			if (notificationSound == null) {
				notificationSound = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_ALARM);
			}
		}

		// CLEAR_TASK together with NEW_TASK starts the main activity in a fresh task, replacing
		// any activities already stacked in it.
		Intent it = new Intent(this, MTubeActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, it,
				PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setContentText(msg).setContentIntent(contentIntent)
				.setSound(notificationSound);

		Notification noti = mBuilder.build();
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		noti.defaults |= Notification.DEFAULT_VIBRATE;
		mNotificationManager.notify(NOTIFICATION_ID, noti);
	}

	private void sendNotificationLink(String message, String link, String title) {
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Uri notificationSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		if (notificationSound == null) {
			notificationSound = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			if (notificationSound == null) {
				notificationSound = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_ALARM);
			}
		}

		// The tap goes to whatever app handles the link's URI scheme; Uri.parse does not check
		// that the string is a valid address.
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(link));

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, it,
				PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setContentText(message).setContentIntent(contentIntent)
				.setSound(notificationSound);

		Notification noti = mBuilder.build();
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		noti.defaults |= Notification.DEFAULT_VIBRATE;
		mNotificationManager.notify(NOTIFICATION_ID, noti);
	}

}
