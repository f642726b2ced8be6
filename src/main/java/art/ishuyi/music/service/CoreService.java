/*
 * Keeps a WebSocket connection for the logged-in user and passes its messages to the rest of the
 * app over EventBus. A connection is opened when a "notify_login_wss" string event is posted, or
 * after a restart carrying the backkill extra once a user-info request succeeds. On open, the
 * service sends a type "2" message and starts a heartbeat timer that sends type "1" messages. Each
 * incoming text is checked against the previous one, parsed, answered with "-3" or "-4" for types
 * 3 and 4, then posted. Outgoing WsSendBean events are stamped as type "4" and sent on a
 * background thread. "notify_wss_cancel" re-checks the user, and error code 1002 tears the
 * connection down and opens MainActivity.
 */
package art.ishuyi.music.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import art.ishuyi.music.activity.MainActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.User;
import art.ishuyi.music.bean.WsDataBean;
import art.ishuyi.music.bean.WsRcvBean;
import art.ishuyi.music.bean.WsSendBean;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.websocket.WebSocketManager;
import art.ishuyi.music.websocket.WebSocketObserver;
import art.ishuyi.music.utils.DateUtils;
import art.ishuyi.music.utils.DesEncryptor;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.Logger;
import art.ishuyi.music.utils.TimerHelper;
import art.ishuyi.music.utils.UserSession;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import okhttp3.WebSocket;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebSocketService
 */
public class CoreService extends Service {
	/**
	 * Current observer; each connect disconnects the previous one first, so only one observer is
	 * live at a time.
	 */
	private WebSocketObserver wsClient;
	/**
	 * Raw text of the last handled message, used to drop an identical message that arrives
	 * straight after it.
	 */
	private String lastMessage="";//上次的消息
	@Override
	public void onCreate() {
		super.onCreate();
		//注册订阅
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//注销订阅
		EventBus.getDefault().unregister(this);
		//断开链接
		if(wsClient!=null){
			// Disconnecting and cancelling the heartbeat here stops sends after the service is
			// destroyed.
			wsClient.disconnect();
			wsClient=null;
		}
		//注销解除监听
		TimerHelper.cancelHeartbeatTimer();
		Logger.logMessage("服务挂掉");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.logMessage("service-------------------onStartCommand");
		boolean backkill=false;//后台被杀服务重启
		// After a START_STICKY restart the system may pass a null intent, which is treated as
		// backkill false.
		if(intent!=null){
			backkill=intent.getBooleanExtra("backkill",false);
		}
		if(backkill){
			//去请求一下用户，排除在别处登录时问题
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			map.put("token", UserSession.getUser().getData().getToken());
			HttpHelper.postJson(map, "http://sys.musicschool.example:8888/school/my/api/v4/getUserInfo", new ResultCallback() {
				@Override
				public void onSuccess(String result) {
					connectWebSocket();
				}

				@Override
				public void onFailure(String errCode) {
					if(errCode.equals("1002")){

					}
				}
			});
		}
		// Asks the system to recreate the service if its process is killed.
		return START_STICKY;
	}

	/*
	*建立连接
	 */
	WebSocket webSocket;
	/**
	 * webSocket, declared just above, is set in onOpen and read by sendMessage and the heartbeat;
	 * it stays null until the first connection opens.
	 */
	private void connectWebSocket() {
		//断开链接
		if(wsClient!=null){
			wsClient.disconnect();
			wsClient=null;
		}
		wsClient=new WebSocketObserver() {
			@Override
			public void onOpen(final WebSocket webSocket) {
				CoreService.this.webSocket=webSocket;
				Logger.logMessage("receive text: open");
				//连接成功后发送类型2的消息
				WsSendBean wsSendBean=new WsSendBean();
				wsSendBean.setType("2");
				wsSendBean.setTimer(DateUtils.formatTimestampString(System.currentTimeMillis()+""));
				String userId=UserSession.getUser()!=null? UserSession.getUser().getData().getMobile():"";
				// With no mobile number the method returns before sending, so the heartbeat is not
				// started either.
				if(DateUtils.isEmptyString(userId))return;
				wsSendBean.setUserId(UserSession.getUser().getData().getSdkUid()+"");
				wsSendBean.setMsg("");
				wsSendBean.setPlatfor("1");
				wsSendBean.setVersion("1.0");
				wsSendBean.setData(new WsDataBean());
				Gson gson=new Gson();
				Logger.logMessage(gson.toJson(wsSendBean));

				webSocket.send(gson.toJson(wsSendBean));

				//定时发送心跳
				TimerHelper.startHeartbeatTimer(40, new TimerHelper.TickListener() {
					@Override
					public void onTick(long tick) {
						// Ticks send nothing until a socket has opened; the send below uses
						// onOpen's webSocket parameter, not the field.
						if(CoreService.this.webSocket!=null){
							WsSendBean wsSendBean=new WsSendBean();
							wsSendBean.setType("1");
							wsSendBean.setTimer(DateUtils.formatTimestampString(System.currentTimeMillis()+""));
							String userId=UserSession.getUser()!=null?UserSession.getUser().getData().getMobile():"";
							if(DateUtils.isEmptyString(userId))return;
							wsSendBean.setUserId(UserSession.getUser().getData().getSdkUid()+"");
							wsSendBean.setMsg("");
							wsSendBean.setPlatfor("1");
							wsSendBean.setVersion("1.0");
							wsSendBean.setData(new WsDataBean());
							Gson gson=new Gson();
							boolean send = webSocket.send(gson.toJson(wsSendBean));
							Logger.logMessage("发送心跳："+send);
						}
					}
				});
			}
			
			@Override
			public void onMessage(String text) {
				Logger.logMessage("websocket--------------receive text:" + text);
				handleMessage(text);
			}

			@Override
			public void onMessage(ByteString bytes) {
			}

			@Override
			protected void onClosing() {
				Logger.logMessage("重连:-------");
			}

			@Override
			protected void onClosed() {
				Logger.logMessage("关闭:-------");
			}

			@Override
			public void onError(Throwable t) {
				Logger.logMessage("错误:-------");
			}

		};
		// Subscribing the observer is what starts the connection.
		WebSocketManager.listen("ws://sys.musicschool.example:8001/ws")
				.subscribe(wsClient);

	}

	/*
	* 解析wss消息转发广播
	 */
	private void handleMessage(String text) {
		// For example, if the same text arrives twice in a row, the second copy is neither
		// acknowledged nor posted.
		if(lastMessage.equals(text)){
			return;
		}
		lastMessage=text;
		WsRcvBean wsRcvBean = MyApplication.helper.fromJson(text, WsRcvBean.class);
		String type = wsRcvBean.getType();
		if("4".equals(type)||"3".equals(type)){
			WsSendBean wsSendBean=new WsSendBean();
			//类型4回复-4，类型3回复-3
			if("4".equals(type)){
				wsSendBean.setType("-4");
			}
			if("3".equals(type)){
				wsSendBean.setType("-3");
			}

			// The reply echoes the received timer, msgId and msg, so the server can match it to
			// its message.
			wsSendBean.setTimer(wsRcvBean.getTimer()+"");
			wsSendBean.setMsgId(wsRcvBean.getMsgId());
			String userId=UserSession.getUser()!=null?UserSession.getUser().getData().getMobile():"";
			// Without a logged-in mobile number the method returns here, so the message is not
			// posted to subscribers either.
			if(DateUtils.isEmptyString(userId))return;
			wsSendBean.setUserId(UserSession.getUser().getData().getSdkUid()+"");
			wsSendBean.setMsg(wsRcvBean.getMsg());
			wsSendBean.setPlatfor("1");
			wsSendBean.setVersion("1.0");
			wsSendBean.setData(new WsDataBean());
			Gson gson=new Gson();
			Logger.logMessage(gson.toJson(wsSendBean));
			// Acknowledgements go out before the parsed message is posted to subscribers.
			sendMessage(gson.toJson(wsSendBean));
		}

		//去启动广播
		EventBus.getDefault().post(wsRcvBean);

	}
	/**
	 * EventBus delivers posted String events to this method; other strings are ignored.
	 */
	public void onEvent(String notify){
		if("notify_login_wss".equals(notify)){
			Logger.logMessage("收到连接wss-------------------");
			connectWebSocket();
		}else if("notify_wss_cancel".equals(notify)){
			// A cancel is ignored while no connection exists.
			if(wsClient==null)return;
			//断开链接，登陆失效，重新登陆
			forceLogout();
		}
	}

	/**
	 * Every outgoing event is forced to type "4" with a msgId of whole seconds since the epoch,
	 * e.g. 1234567 ms gives "1234".
	 */
	public void onEvent(WsSendBean wsSendBean){
		if(wsSendBean!=null){
			wsSendBean.setVersion("1.0");
			wsSendBean.setUserId(UserSession.getUser().getData().getSdkUid()+"");
			wsSendBean.setType("4");
			wsSendBean.setTimer(DateUtils.formatTimestampString(System.currentTimeMillis()+""));
			wsSendBean.setMsgId((System.currentTimeMillis()/1000)+"");
			wsSendBean.setMsg("");
			Gson gson=new Gson();
			Logger.logMessage(gson.toJson(wsSendBean));
			JSONObject jsonObject=new JSONObject();
			try {
				jsonObject.put("data",DesEncryptor.encryptDes(gson.toJson(wsSendBean)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sendMessage(gson.toJson(wsSendBean));
		}
	}

	/*
	* 子线程发送
	 */
	private void sendMessage(final String message) {
		// Messages are dropped if no socket has opened yet or the text is empty.
		if(webSocket==null||DateUtils.isEmptyString(message)){
			return;
		}
		// Each message gets its own thread so the caller, possibly the main thread, does not block
		// on the send.
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean send = webSocket.send(message);
				Logger.logMessage("发送"+send+":"+message);
			}
		}).start();
	}

	/*
	* 强制重新登录
	 */
	private void forceLogout() {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		User.DataBean userData = UserSession.getUser().getData();
		// No request is made when there is no user data.
		if(userData==null) return;
		map.put("token", userData.getToken());
		HttpHelper.postJson(map, "http://sys.musicschool.example:8888/school/my/api/v4/getUserInfo", new ResultCallback() {
			@Override
			public void onSuccess(String result) {

			}

			@Override
			public void onFailure(String errCode) {
				// Only error code 1002 triggers logout; success and other codes do nothing.
				if(errCode.equals("1002")){
					//断开链接
					if(wsClient!=null){
						wsClient.disconnect();
						wsClient=null;
					}
					//注销解除监听
					TimerHelper.cancelHeartbeatTimer();
					Intent intent=new Intent(CoreService.this,MainActivity.class);
					intent.putExtra("singleLogin","singleLogin");
					// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service
					// context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		});
	}
}
