/*
 * Turns broadcasts from the push service into either on-screen navigation or status-bar
 * notifications for order and system events. onReceive first posts the shop/device binding to the
 * server, then branches on the bundle's integer action. Action 10001 carries a JSON payload whose
 * type and status pick one of the order handlers or the system-notice handler; action 10002
 * carries a client ID that is written to shared preferences for later bindings. Each order handler
 * asks SystemManager whether the app is in the background: if so it posts a notification whose tap
 * rebuilds a back stack, and otherwise it retargets the incoming intent and starts the detail
 * activity at once. Every notification uses id 0, so only the latest one from this receiver stays
 * visible.
 */
package com.melretor.exiubang.external.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.melretor.exiubang.Constants;
import com.melretor.exiubang.R;
import com.melretor.exiubang.module.personal.orders.OrderDetailActivity;
import com.melretor.exiubang.module.personal.orders.all.AllOrderListActivity;
import com.melretor.exiubang.module.personal.orders.completed.CompletedDetailsActivity;
import com.melretor.exiubang.module.personal.orders.confirmed.ConfirmedDetailActivity;
import com.melretor.exiubang.module.rushorder.RushRightNowActivity;
import com.melretor.exiubang.module.settings.SystemNoticeActivity;
import com.melretor.exiubang.util.KeysAndValus;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.mframework.okhttp.Jerry;
import com.melretor.mframework.okhttp.RequestParams;
import com.melretor.mframework.system.SystemManager;

/**
 * Declares no fields; each call builds its state from the Context, the broadcast Intent and
 * SharedPreferencesTools. The one exception is the static Constants.ORDERCONFIRMED_ORDERSN, which
 * two of the handlers write.
 */
public class GetuiPushReceiver extends BroadcastReceiver implements KeysAndValus {

    /**
     * 绑定个推
     */
    private void bangDingGeTui(Context context) {

            // Builds the same seven binding parameters that onReceive posts, but reads ClientID
            // only from stored preferences.
            final RequestParams params2 = new RequestParams();
            params2.put("shopsn",SharedPreferencesTools.getSN(context));
            params2.put("ClientID",SharedPreferencesTools.getClientID(context));
            params2.put("DeviceName","android");
            params2.put("Lng",SharedPreferencesTools.getLocationLng(context));
            params2.put("Lat",SharedPreferencesTools.getLocationLat(context));
            params2.put("city",SharedPreferencesTools.getLocationCityName(context));
            params2.put("action", "ShopBandDevice");

            Jerry.load("https://api.repairshop.example/appservice/Shop.aspx")
                    .post(params2)
                    .result();
    }

    /**
     * 绑定个推
     */
    private void bangDingGeTui2(Context context,Intent intent) {

        // Produces the same request as bangDingGeTui: the same parameters go to the same endpoint,
        // with ClientID taken from preferences.
        final RequestParams params2 = new RequestParams();
        params2.put("shopsn",SharedPreferencesTools.getSN(context));
        params2.put("ClientID",SharedPreferencesTools.getClientID(context));
        params2.put("DeviceName","android");
        params2.put("Lng",SharedPreferencesTools.getLocationLng(context));
        params2.put("Lat",SharedPreferencesTools.getLocationLat(context));
        params2.put("city",SharedPreferencesTools.getLocationCityName(context));
        params2.put("action", "ShopBandDevice");

        Jerry.load("https://api.repairshop.example/appservice/Shop.aspx")
                .post(params2)
                .result();
    }


    /**
     * Runs once per broadcast, and the binding post is sent before the action is known, so it goes
     * out even for actions that the default branch ignores.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast re-posts the shop/device binding from stored preferences, before the
        // action is even read. The action 10002 broadcast brings the new ClientID, which is stored
        // further down, so the binding takes it from the broadcast.
        final RequestParams params2 = new RequestParams();
        params2.put("shopsn",SharedPreferencesTools.getSN(context));
        String newClientID = intent.getStringExtra("clientid");
        // When the broadcast has no clientid extra, getStringExtra returns null and the ID stored
        // in preferences is sent instead.
        params2.put("ClientID",newClientID != null ? newClientID : SharedPreferencesTools.getClientID(context));
        params2.put("DeviceName","android");
        params2.put("Lng",SharedPreferencesTools.getLocationLng(context));
        params2.put("Lat",SharedPreferencesTools.getLocationLat(context));
        params2.put("city",SharedPreferencesTools.getLocationCityName(context));
        params2.put("action", "ShopBandDevice");

        Jerry.load("https://api.repairshop.example/appservice/Shop.aspx")
                .post(params2)
                .result();

        // getInt returns 0 when the action key is absent, which falls into the default branch and
        // does nothing beyond the binding post above.
        Bundle bundle = intent.getExtras();
        Log.e("myLog","GetuiPushReceiver--------------------------------------------------------");
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");
                // A missing payload is only logged, and the null check that follows then skips all
                // parsing.
                if (payload == null) {
                    Log.e("for pay", "我是空的");
                }
                if (payload != null) {
                    // The bytes are decoded with the platform default charset and parsed into a
                    // fastjson object; its type, its sn and, for orders, its status field drive
                    // the dispatch.
                    String data = new String(payload);
                    // 获取个推服务器推送的消息
                    JSONObject message = JSONObject.parseObject(data);
                    Log.e("mess",message.toString());

                    String msgType = message.getString("type");
                    String sn = message.getString("sn");

                    // Dispatch by message type: order goes through the status switch, and sys
                    // always posts a system-notice notification whatever the app state. Tip, or
                    // any other type, produces no UI.
                    switch (msgType) {
                        case "order":
                            String status = message.getString("status");
                            // Example: the payload {"type":"order","status":"50","sn":"A1"}
                            // reaches handleOrderType with status 50 and ends in confirmedOrder
                            // with sn A1.
                            handleOrderType(context, status, sn,intent);
                            break;
                        case "sys":
                            systemNotice(context, sn);
                            break;
                        case "tip":
                            break;
                    }

                    Log.d("GetuiSdkDemo", "receiver payload : " + data);
                }
                break;
            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                // Saving the ID here lets later binding posts send it when their broadcast lacks
                // the clientid extra.
                SharedPreferencesTools.writeClientID(context,cid);
                // Substituting an empty string keeps a null ID out of the log call.
                Log.e("cid----",cid==null? "":cid);
                break;
            default:
                break;
        }
    }

    /**
     * 处理订单类推送消息
     */
    private void handleOrderType(Context context, String status, String sn,Intent intent) {
        // Maps the string status code to a handler, and codes 11 and 12 share the cancelled
        // handler. Any code not listed here opens nothing and posts no notification.
        switch (status) {
            case "40"://待支付
                unpaidOrder(context, intent, sn);
                break;
            case "50"://待确定
                confirmedOrder(context, intent, sn);
                break;
            case "80"://已完成
                completeOrder(context, intent, sn);
                break;
            case "11"://已取消
            case "12":
                allOrder(context, intent, sn);
                break;
            case "10"://新抢单
                rushOrder(context,intent,sn);
                break;
        }
    }

    /**
     * 新抢单
     */
    private void rushOrder(Context context,Intent intent,String sn) {
        // When isBackgroundRunning returns true, the user gets a notification to tap; otherwise
        // the rush screen is started straight away.
        if (SystemManager.getInstance().isBackgroundRunning(context)) {
            Intent backIntent = new Intent(context,RushRightNowActivity.class);
            backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            // The extras on resultIntent are what the activity receives on a tap. Its ori_key of
            // fast_order differs from the common_order set in the direct-start branch.
            Intent resultIntent=new Intent(context,RushRightNowActivity.class);
            resultIntent.putExtra("sn_key",sn);
            resultIntent.putExtra("ori_key","fast_order");

            // addParentStack adds the manifest-declared parents of the given activity, and the
            // result intent sits on top, so Back from the opened screen walks up that parent
            // chain.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(RushRightNowActivity.class);
            stackBuilder.addNextIntent(resultIntent);
            // Request code 0 with FLAG_UPDATE_CURRENT makes a matching earlier pending intent take
            // the new extras, so a tap carries the sn of the latest push for that target.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            // The application's own icon serves as the small icon; text0 is the message reserved
            // for new rush orders.
            int icon = context.getApplicationInfo().icon;
            String title = context.getResources().getString(R.string.getui_title);
            String text = context.getResources().getString(R.string.getui_text0);
            Notification buildNotification = new NotificationCompat.Builder(context).setTicker(title)
                    .setDefaults(Notification.DEFAULT_SOUND).setContentTitle(title).setContentText(text)
                    .setSmallIcon(icon).setContentIntent(resultPendingIntent).build();
            // Assigning the field directly leaves FLAG_AUTO_CANCEL as the only flag, so the
            // notification is dismissed once tapped.
            buildNotification.flags = Notification.FLAG_AUTO_CANCEL;
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 0 is shared by every notification in this class, so a new push replaces the one
            // already showing.
            notificationManager.notify(0, buildNotification);
        } else {
            // Reuses the incoming broadcast intent: setClass points it at the activity, and the
            // extras it already holds travel along with sn_key and ori_key.
            intent.putExtra("sn_key",sn);
            intent.setClass(context,RushRightNowActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's Context is not an activity.
            // EXCLUDE_FROM_RECENTS keeps this launch out of the recent-apps list.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("ori_key","common_order");
            context.startActivity(intent);
        }
    }


    /**
     * 进入到订单详情，已取消
     */
    private void allOrder(Context context, Intent intent, String sn) {
        // Follows the same split as rushOrder, but opens the order detail with the cancelled title
        // and shows the text1 message.
        if (SystemManager.getInstance().isBackgroundRunning(context)) {
            Intent backIntent = new Intent(context,OrderDetailActivity.class);
            backIntent.putExtra("detail_title","已取消");
            backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            Intent resultIntent=new Intent(context,OrderDetailActivity.class);
            resultIntent.putExtra("sn_key",sn);
            resultIntent.putExtra("detail_title","已取消");

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // The parents come from AllOrderListActivity, so Back from the cancelled detail moves
            // through the order-list chain.
            stackBuilder.addParentStack(AllOrderListActivity.class);
            stackBuilder.addNextIntent(resultIntent);
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            int icon = context.getApplicationInfo().icon;
            String title = context.getResources().getString(R.string.getui_title);
            String text = context.getResources().getString(R.string.getui_text1);
            Notification buildNotification = new NotificationCompat.Builder(context).setTicker(title)
                    .setContentTitle(title).setContentText(text).setSmallIcon(icon)
                    .setDefaults(Notification.DEFAULT_SOUND).setContentIntent(resultPendingIntent).build();
            buildNotification.flags = Notification.FLAG_AUTO_CANCEL;
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(0, buildNotification);
        } else {
            intent.putExtra("sn_key",sn);
            intent.setClass(context,OrderDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("detail_title","已取消");
            // Unlike the tap path here, which sends no ori_key, the direct start sets ori_key to
            // fast_order.
            intent.putExtra("ori_key","fast_order");
            context.startActivity(intent);
        }
    }

    /**
     * 进入到订单详情，已完成
     */
    private void completeOrder(Context context, Intent intent, String sn) {
        // Handles completed orders the same way, showing the text2 message.
        if (SystemManager.getInstance().isBackgroundRunning(context)) {
            Intent backIntent = new Intent(context, OrderDetailActivity.class);
            backIntent.putExtra("detail_title","已完成");
            backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            Intent resultIntent=new Intent(context,OrderDetailActivity.class);
            resultIntent.putExtra("ori_key","fast_order");
            resultIntent.putExtra("detail_title","已完成");
            resultIntent.putExtra("sn_key",sn);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // The shown screen is OrderDetailActivity, but the parents come from
            // CompletedDetailsActivity, so Back follows the completed-order chain.
            stackBuilder.addParentStack(CompletedDetailsActivity.class);
            stackBuilder.addNextIntent(resultIntent);
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            int icon = context.getApplicationInfo().icon;
            String title = context.getResources().getString(R.string.getui_title);
            String text = context.getResources().getString(R.string.getui_text2);
            Notification buildNotification = new NotificationCompat.Builder(context).setTicker(title)
                    .setDefaults(Notification.DEFAULT_SOUND).setContentTitle(title).setContentText(text)
                    .setSmallIcon(icon).setContentIntent(resultPendingIntent).build();
            buildNotification.flags = Notification.FLAG_AUTO_CANCEL;
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(0, buildNotification);
        } else {
            // The direct start adds no ori_key of its own, while the tap path sends fast_order.
            intent.putExtra("sn_key",sn);
            intent.setClass(context,OrderDetailActivity.class);
            intent.putExtra("detail_title","已完成");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
        }
    }

    /**
     * 进入到待确认的订单
     */
    private void confirmedOrder(Context context, Intent intent, String sn) {
        if (SystemManager.getInstance().isBackgroundRunning(context)) {
            // Only the notification path writes the sn into the shared static field; the
            // direct-start branch leaves its previous value in place.
            Constants.ORDERCONFIRMED_ORDERSN = sn;

            Intent backIntent = new Intent(context,OrderDetailActivity.class);
            backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            Intent resultIntent=new Intent(context,OrderDetailActivity.class);
            resultIntent.putExtra("detail_title","已确认");
            resultIntent.putExtra("ori_key","fast_order");
            resultIntent.putExtra("sn_key",sn);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // The parents come from ConfirmedDetailActivity, the same chain that unpaidOrder uses.
            stackBuilder.addParentStack(ConfirmedDetailActivity.class);
            stackBuilder.addNextIntent(resultIntent);
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            int icon = context.getApplicationInfo().icon;
            String title = context.getResources().getString(R.string.getui_title);
            // text3 is the message for orders awaiting confirmation.
            String text = context.getResources().getString(R.string.getui_text3);
            Notification buildNotification = new NotificationCompat.Builder(context).setTicker(title)
                    .setContentTitle(title).setContentText(text).setSmallIcon(icon)
                    .setDefaults(Notification.DEFAULT_SOUND).setContentIntent(resultPendingIntent).build();
            buildNotification.flags = Notification.FLAG_AUTO_CANCEL;
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(0, buildNotification);
        } else {
            intent.putExtra("sn_key",sn);
            intent.setClass(context,OrderDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("detail_title","已确认");
            intent.putExtra("ori_key","fast_order");
            context.startActivity(intent);
        }
    }

    /**
     * 进入到待支付的订单
     */
    private void unpaidOrder(Context context, Intent intent, String sn) {
        if (SystemManager.getInstance().isBackgroundRunning(context)) {
            // Writes the same static field as confirmedOrder, so a pending-payment push in the
            // background overwrites a confirmed-order sn, and the reverse also holds.
            Constants.ORDERCONFIRMED_ORDERSN = sn;

            Intent backIntent = new Intent(context,OrderDetailActivity.class);
            backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            Intent resultIntent=new Intent(context,OrderDetailActivity.class);
            resultIntent.putExtra("detail_title","待支付");
            resultIntent.putExtra("ori_key","fast_order");
            resultIntent.putExtra("sn_key",sn);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // Uses the confirmed-detail parents as the back stack beneath the pending-payment
            // detail.
            stackBuilder.addParentStack(ConfirmedDetailActivity.class);
            stackBuilder.addNextIntent(resultIntent);
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            int icon = context.getApplicationInfo().icon;
            String title = context.getResources().getString(R.string.getui_title);
            // Each order state uses its own text resource, text0 through text4, while all of them
            // share the getui_title string.
            String text = context.getResources().getString(R.string.getui_text4);
            Notification buildNotification = new NotificationCompat.Builder(context).setTicker(title)
                    .setContentTitle(title).setContentText(text).setSmallIcon(icon)
                    .setDefaults(Notification.DEFAULT_SOUND).setContentIntent(resultPendingIntent).build();
            buildNotification.flags = Notification.FLAG_AUTO_CANCEL;
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(0, buildNotification);
        } else {
            intent.putExtra("sn_key",sn);
            intent.setClass(context,OrderDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("detail_title","待支付");
            intent.putExtra("ori_key","fast_order");
            context.startActivity(intent);
        }
    }

    /**
     * 进入到系统通知
     */
    private void systemNotice(Context context, String sn) {

        // Has no background check, so a system notice always becomes a notification and never
        // opens a screen directly.
        Intent backIntent = new Intent(context, SystemNoticeActivity.class);
        backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        Intent resultIntent = new Intent(context, SystemNoticeActivity.class);
        // The sn is carried under notice_sn_key rather than the sn_key used by the order handlers.
        resultIntent.putExtra("notice_sn_key", sn);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // The back stack reuses the rush screen's parents beneath the notice screen.
        stackBuilder.addParentStack(RushRightNowActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        int icon = context.getApplicationInfo().icon;
        // A separate notice title sets these apart from order notifications, though the shared id
        // 0 still lets either kind replace the other.
        String title = context.getResources().getString(R.string.getui_title_notice);
        String text = context.getResources().getString(R.string.getui_text5);
        Notification buildNotification = new NotificationCompat.Builder(context).setTicker(title)
                .setDefaults(Notification.DEFAULT_SOUND).setContentTitle(title).setContentText(text)
                .setSmallIcon(icon).setContentIntent(resultPendingIntent).build();
        buildNotification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, buildNotification);
    }
}
