/*
 * Hosts the survey and design drawing scene: an Android activity around a JMMView, driven by JSON
 * messages from MJSdk. onCreate reads the intent and registers LoadHouseListener. When the SDK
 * reports event_OnInitEnd, one request chosen by the "task" extra (new survey, copy by id, copy
 * from file, new design, or open) is built and run on the view's GL thread. Results and later
 * wait/end events go back through MJSdk's running object via syncCallback. The fields
 * errorCode_survey, endRequest and bHouseClosed are shared by the listener, the request methods
 * and finish(), and decide whether a request is retried, reported or closed.
 */
package cn.jalreza.lib;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalreza.bluetooth.MeasureDevice;
import com.jalreza.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds its scene on JMMViewBaseActivity. Callers choose the work through intent extras: "task",
 * "houseId", "idType", "createData", "viewType" and others read by the request methods.
 */
public class SurveyActivity extends JMMViewBaseActivity{
	/**
	 * Values for the "task" extra. Only NEW_SURVEY, COPY_ID_SURVEY, COPY_FILE_SURVEY and
	 * NEW_DESIGN have their own branch; any other value, including OPEN_SURVEY (2) and OPEN_DESIGN
	 * (6), runs openHouse.
	 */
	public static final int TASK_NEW_SURVEY = 0;
	public static final int TASK_NEW_DESIGN = 1;
	public static final int TASK_OPEN_SURVEY = 2;
	public static final int TASK_COPY_ID_SURVEY = 4;
	public static final int TASK_COPY_FILE_SURVEY = 5;
	public static final int TASK_OPEN_DESIGN = 6;
	
	/**
	 * These are passed to startWithAppKey only when the SDK is not yet inited, so they must be set
	 * before the activity starts in that case.
	 */
	public static String apiUrl = "";
	public static String appKey;
	public static String appSecret;
	public static String storagePath;
	
	private LoadHouseListener mLoadHouseListener;
	private int task;
	private String sHouseId;
	/**
	 * Read from the "viewType" extra with a default of 0. openHouse branches on values 1 to 11,
	 * and 0 keeps the request's own defaults.
	 */
	private int viewType;
	private static final int VIEW_PLANE = 0;
	private static final int VIEW_BIRD = 1;
	private static final int VIEW_HUMAN = 2;
	private String sFileId;
	
	/**
	 * The view id is looked up by resource name at runtime rather than through a generated
	 * constant.
	 */
	private int ID_JMM_VIEW;
	/**
	 * Kept as the Toast context inside mHandler's anonymous class.
	 */
	private SurveyActivity pThis;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setStatusBarColor exists only from API 21, hence the version check; the colour is also
		// looked up by name.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(CommonUtil.getIdByName(getApplicationContext(), "color", "mjsdk_common_mainColor")));
		}

		// Starts the SDK with the static settings only on first use, so a second instance reuses
		// the running SDK.
		if(!MJSdk.getInstance().IsInited()){
			MJSdk.getInstance().startWithAppKey(this, apiUrl, appKey, appSecret, storagePath,null);
		}
		
		super.onCreate(savedInstanceState);
				
        setContentView(CommonUtil.getIdByName(getApplicationContext(), "layout", "survey_view"));
		
		ID_JMM_VIEW = CommonUtil.getIdByName(this, "id", "m_JalreZaView");
		pThis = this;
		
		// The view must be bound before any request, because every Execute call is posted through
		// m_JMMView.runOnGLThread.
		m_JMMView = (JMMView) findViewById(ID_JMM_VIEW);
		m_JMMView.setActivity(this);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		// The default is TASK_NEW_SURVEY. For a new survey sHouseId stays null until a
		// created_house_info message fills it in.
		task = getIntent().getIntExtra("task", TASK_NEW_SURVEY);
		if(task != TASK_NEW_SURVEY)
		{
			sHouseId = getIntent().getStringExtra("houseId");
		}
		viewType = getIntent().getIntExtra("viewType", VIEW_PLANE);
		
		mLoadHouseListener = new LoadHouseListener();
		// No request is sent here; the listener starts the chosen task once the SDK reports
		// event_OnInitEnd.
		MJSdk.getInstance().regMessageListener(mLoadHouseListener);
		// Cleared again in finish() and in onDestroy when the activity is not finishing.
		MeasureDevice.getInstance().setActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();	    
		// Lifecycle and focus changes are forwarded so the GL view can pause and resume its
		// rendering.
		m_JMMView.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.e("demo", "onSaveInstanceState.");
		// Saved under the same keys as the intent extras, with "newhouse" always false.
		outState.putInt("task", task);
		outState.putString("houseId", sHouseId);
		outState.putBoolean("newhouse", false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		m_JMMView.onWindowFocusChanged(hasFocus);

	}
	
	@Override  
	protected void onPause() {  
		super.onPause();  
		m_JMMView.onPause();
	}
	
    @Override
    public void onDestroy() {
        // Destroyed without a finish (rotation, system teardown): onCreate's listener and device
        // link are let go, so only a new instance gets the SDK's events.
        MJSdk.getInstance().unregMessageListener(mLoadHouseListener);
        if(!isFinishing()){
            MeasureDevice.getInstance().setActivity(null);
        }
        super.onDestroy();
    }
    
    
	/**
	 * Message codes for mHandler. GL-thread runnables and the listener post through it so that
	 * view and Toast work happens on the main thread.
	 */
	private final int RESET_SURFACEVIEW_BACKGROUND = 10;
    private final int SHOW_MESSAGE = 11;
    private final int CLOSE_SURVEY = 12;
    private Handler mHandler = new Handler(){
        @Override
        /* Handler runs on UI thread */
        public void handleMessage(Message msg) {
            int cmd = msg.what;
            switch(cmd){
            case RESET_SURFACEVIEW_BACKGROUND:
                // Sent after each Execute on the GL thread, except where a result holds a
                // waitEvent and the runnable returns early.
                m_JMMView.resetSurfaceViewBackground();
                break;
            case SHOW_MESSAGE:
                Bundle b = msg.getData();
                // A Toast is shown only for a non-null, non-empty "notify" string; anything else
                // is dropped silently.
                if(b != null){
                    String txt = b.getString("notify");
                    if(txt != null && !txt.isEmpty()){
                    	Toast.makeText(pThis, txt, Toast.LENGTH_SHORT).show();
                    }
                }         		
                break;
            case CLOSE_SURVEY:
                // Calls this class's finish(), so the close-house check applies here too.
                finish();
            	break;
            }
            
        }
    };

    /**
     * Each SDK message is parsed as JSON. The cmd chain runs first; the wait/end check below is a
     * separate if, so one message can trigger both parts.
     */
    private class LoadHouseListener implements MJSdk.MessageListener{
    	public void onSdkEvent(String message){
    		try {
				JSONObject jobj = new JSONObject(message);
				// optString yields an empty string for a missing key, so the equals checks below
				// never see null.
				String cmd = jobj.optString("cmd");
				String event = jobj.optString("event");
				// Example: task 2 or 6 matches none of the listed tasks and falls through to
				// openHouse.
				if(cmd.equals("event_OnInitEnd")){
					if(task == TASK_NEW_SURVEY)
					{
						createNewSurvey();
					}
					else if (task == TASK_COPY_ID_SURVEY){
						createNewFromIdSurvey();
					}
					else if (task == TASK_COPY_FILE_SURVEY){
						createNewFromFileSurvey();
					}
					else if (task == TASK_NEW_DESIGN){
						createNewDesign();
					}
					else{
						openHouse();
					}
				}
				else if (cmd.equals("back_home")){
					// The house is marked closed before finish(), so finish() returns the result
					// instead of sending another close request. The caller is then told -1000 and
					// the SDK is told which event to wait for.
					bHouseClosed = true;
					SurveyActivity.this.finish();
					
					MJReqBean.DirecterCallBackConfig  directer = new MJReqBean.DirecterCallBackConfig();
					directer.errorCode =  -1000;
					directer.errorMessage = "退出绘图场景！";
					MJSdk.getInstance().getRuning().syncCallback(directer.getString());
					
					String waitEvent = jobj.optString("waitEvent");
					MJSdk.getInstance().getRuning().setWaitEvent(waitEvent);
					MJSdk.getInstance().getRuning().unCompleted();
				}
				else if(cmd.equals("complete_house")){
					// Marked closed first for the same reason; the room counts are read but only
					// the finish follows.
					bHouseClosed = true;
					JSONObject jparams = jobj.optJSONObject("params");
					int beddingRooms = jparams.optInt("beddingRooms");
					int livingRooms = jparams.optInt("livingRooms");
					int washingRooms = jparams.optInt("washingRooms");
					SurveyActivity.this.finish();
				}
				else if(cmd.equals("submit_house")){
					JSONObject jparams = jobj.optJSONObject("params");
					
					int errorCode = jparams.optInt("errorCode");
					String errorMessage = jparams.optString("errorMessage");
				}
				else if(cmd.equals("created_house_info")){
					JSONObject jparams = jobj.optJSONObject("params");
					
					JSONObject jhouse = jparams.optJSONObject("houseInfo");
					// This id is what finish() returns to the caller under "houseId".
					sHouseId = jhouse.optString("_id");
					Log.d("demo", "create house id:" + sHouseId);
				}
				else if(cmd.equals("warrning_message")){
					String txt = jobj.optString("msg");
                    Bundle b = new Bundle();
                    b.putString("notify", txt);
                    // Relayed through mHandler so the Toast is made on the main thread.
                    Message msg = mHandler.obtainMessage(SHOW_MESSAGE);
                    msg.setData(b);
                    mHandler.sendMessage(msg);
				}
				else if (event.equals(MJSdk.getInstance().getRuning().getMonitorEvent())
						&& jobj.has("exceptionError")) {
					// 获取异常信息并解析
					JSONObject infoObj = jobj.optJSONObject("exceptionError");
					MJSdk.getInstance().getRuning().backMonitorInfo(infoObj.toString());
				}
				
				if(event.equals(MJSdk.getInstance().getRuning().getWaitEvent())
						|| event.equals(MJSdk.getInstance().getRuning().getEndEvent())){
					// Only events for this activity's house count. With idType "_id" the
					// identifer's _id must equal the houseId extra; with any other idType its
					// contractNo must match. Otherwise the message is ignored.
					String houseId = SurveyActivity.this.getIntent().getStringExtra("houseId");
					String idType = SurveyActivity.this.getIntent().getStringExtra("idType");
					// getJSONObject throws when identifer is missing; the catch below only prints
					// the trace.
					JSONObject identifer = jobj.getJSONObject("identifer");
					if(idType.equals("_id") ){
						String _id = identifer.optString("_id");
						if(!houseId.equals(_id)) return;
					}
					else{
						String contractNo = identifer.optString("contractNo");
						if(!houseId.equals(contractNo)) return;
					}
					// endRequest lets this block act at most once, besides an end event held back for
					// its waitEvent. openHouse and createNewDesign also set it when they finish on an
					// error.
					if(!endRequest){
						endRequest = true;
						JSONObject error = jobj.optJSONObject("exceptionError");
						// An event without exceptionError carries no error.
						if(error == null) error = new JSONObject();
						// A non-zero errorCode in exceptionError is reported and the activity is
						// finished, except an end event's -2 with a waitEvent, which is held back below.
						if(error.optInt("errorCode") != 0
								&& !(error.optInt("errorCode") == -2 && jobj.has("waitEvent") && event.equals(MJSdk.getInstance().getRuning().getEndEvent()))){
							// Example: a wait event with errorCode 5 is reported as is, and the
							// scene closes.
							MJSdk.getInstance().getRuning().syncCallback(error.toString());
							SurveyActivity.this.finish();
						}
						else{
							// On the wait event a request is retried only if an earlier result
							// recorded a non-zero errorCode_survey. Design and copy-by-id tasks
							// retry their own request; every other task retries through openHouse.
							if(event.equals(MJSdk.getInstance().getRuning().getWaitEvent())){
								if (task == TASK_NEW_DESIGN){
									
									if(errorCode_survey != 0){
										createNewDesign();
									}									
								}
								else if (task == TASK_COPY_ID_SURVEY){
									if(errorCode_survey != 0){
										createNewFromIdSurvey();
									}									
								}
								else{
									if(errorCode_survey != 0){
										openHouse();
									}
								}
							}
							else if(event.equals(MJSdk.getInstance().getRuning().getEndEvent())){
								if(jobj.has("exceptionError")) {
									JSONObject exception_error = jobj.optJSONObject("exceptionError");
									// Storing the code here is what makes the later wait event
									// retry, with secondOpen set. Example: end event -2 with
									// waitEvent "W" stores W and returns; a later error-free "W"
									// event then runs openHouse again.
									errorCode_survey = exception_error.optInt("errorCode");
									if(errorCode_survey == -2 && jobj.has("waitEvent")) {
										// 等待 waitEvent 事件后再回调
										String waitEvent = jobj.optString("waitEvent");
										MJSdk.getInstance().getRuning().setWaitEvent(waitEvent);
										// The wait event still has to be handled.
										endRequest = false;
										return;
									}
								}
								// The end event is reported with its exceptionError, or {} when
								// there is none, and the end event is cleared so it is not handled
								// twice.
								MJSdk.getInstance().getRuning().syncCallback(error.toString());
								MJSdk.getInstance().getRuning().setEndEvent("");
							}
							// Reached by both the wait and end paths; only the deferred -2 case
							// returns before this.
							MJSdk.getInstance().getRuning().setWaitEvent("");
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    }

    /**
     * Stays 0 until a first result or end event records an errorCode. When it is non-zero, retries
     * send secondOpen and pass the result straight to syncCallback without parsing it.
     */
    private int errorCode_survey = 0;
    /**
     * Builds the create request from the extras. idType "contractNo" or "_id" fills identifer; any
     * other value removes the identifer key from the JSON. createData is merged in as baseInfo.
     */
    private void createNewSurvey()
	{
		MJReqBean.SdkCreateSurvey req = new MJReqBean.SdkCreateSurvey();
		String creatData = getIntent().getStringExtra("createData");
		String houseId = getIntent().getStringExtra("houseId");
		String idType = getIntent().getStringExtra("idType");
		req.toFind = getIntent().getBooleanExtra("toFind",false);
		boolean hasIdentifer = true;
		if(idType.equals("contractNo")){
			req.identifer.contractNo = houseId;
		}
		else if(idType.equals("_id")){
			req.identifer._id = houseId;
		}
		else{
			hasIdentifer = false;
		}
		String info = req.getString();
		try {
			// createData must be JSON. If it or the request fails to parse, nothing is executed and the
			// scene is closed.
			JSONObject creatBaseInfo = new JSONObject(creatData);
			JSONObject jreq = new JSONObject(info);
			// Without a matching idType the empty identifer object is left out of the request
			// entirely.
			if(!hasIdentifer){
				jreq.remove("identifer");
			}
			jreq.put("baseInfo", creatBaseInfo);
			final String renderInfo = jreq.toString();
			// Execute runs on the GL thread, and its result goes to doitResult rather than
			// straight to syncCallback.
			m_JMMView.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					String ret = MJSdk.getInstance().Execute(renderInfo);
					MJSdk.getInstance().getRuning().doitResult(ret);
					mHandler.sendEmptyMessage(RESET_SURFACEVIEW_BACKGROUND);
				}
			});
		} catch (JSONException e1) {
			// Without a createData object nothing is made: the scene is closed as on an error.
			endRequest = true;
			SurveyActivity.this.finish();
		}
	}
    
    /**
     * Works like createNewSurvey and also names the template house. templateType picks
     * copyFrom.contractNo or copyFrom._id from templateId, following the same rules as idType.
     */
    private void createNewFromIdSurvey() {
    	MJReqBean.SdkCreateSurveyFromTemplate req = new MJReqBean.SdkCreateSurveyFromTemplate();
		String creatData = getIntent().getStringExtra("createData");
		String houseId = getIntent().getStringExtra("houseId");
		String idType = getIntent().getStringExtra("idType");
		
		String templateId = getIntent().getStringExtra("templateId");
		String templateType = getIntent().getStringExtra("templateType");
		req.toFind = getIntent().getBooleanExtra("toFind",false);
		boolean cleanMeasurement = getIntent().getBooleanExtra("cleanMeasurement", false);
		boolean hasIdentifer = true;
		if(idType.equals("contractNo")){
			req.identifer.contractNo = houseId;
		}
		else if(idType.equals("_id")){
			req.identifer._id = houseId;
		}
		else{
			hasIdentifer = false;
		}
		
		boolean hasCopyIdentifer = true;
		if(templateType.equals("contractNo")){
			req.copyFrom.contractNo = templateId;
		}
		else if(templateType.equals("_id")){
			req.copyFrom._id = templateId;
		}
		else{
			hasCopyIdentifer = false;
		}
		req.cleanMeasurement = cleanMeasurement;
		String info = req.getString();
		
		try {
			JSONObject creatBaseInfo = new JSONObject(creatData);
			JSONObject jreq = new JSONObject(info);
			// An unrecognised templateType drops copyFrom, the same way identifer is dropped.
			if(!hasCopyIdentifer){
				jreq.remove("copyFrom");
			}
			if(!hasIdentifer){
				jreq.remove("identifer");
			}
			jreq.put("baseInfo", creatBaseInfo);
			final String renderInfo = jreq.toString();
			m_JMMView.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					String ret = MJSdk.getInstance().Execute(renderInfo);
					MJSdk.getInstance().getRuning().doitResult(ret);
					mHandler.sendEmptyMessage(RESET_SURFACEVIEW_BACKGROUND);
				}
			});
		} catch (JSONException e1) {
			// Without a createData object nothing is made: the scene is closed as on an error.
			endRequest = true;
			SurveyActivity.this.finish();
		}
    }
    /**
     * Copies from the "templateFile" extra through survey_template, so copyFrom is always removed
     * from the request.
     */
    private void createNewFromFileSurvey() {
    	MJReqBean.SdkCreateSurveyFromTemplate req = new MJReqBean.SdkCreateSurveyFromTemplate();
		String creatData = getIntent().getStringExtra("createData");
		String houseId = getIntent().getStringExtra("houseId");
		String idType = getIntent().getStringExtra("idType");
		
		String templateFile = getIntent().getStringExtra("templateFile");
		req.toFind = getIntent().getBooleanExtra("toFind",false);
		boolean cleanMeasurement = getIntent().getBooleanExtra("cleanMeasurement", false);
		req.survey_template = templateFile;
		boolean hasIdentifer = true;
		if(idType.equals("contractNo")){
			req.identifer.contractNo = houseId;
		}
		else if(idType.equals("_id")){
			req.identifer._id = houseId;
		}
		else{
			hasIdentifer = false;
		}
		
		req.cleanMeasurement = cleanMeasurement;
		String info = req.getString();
		
		try {
			JSONObject creatBaseInfo = new JSONObject(creatData);
			JSONObject jreq = new JSONObject(info);
			jreq.remove("copyFrom");
			if(!hasIdentifer){
				jreq.remove("identifer");
			}
			jreq.put("baseInfo", creatBaseInfo);
			final String renderInfo = jreq.toString();
			m_JMMView.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					String ret = MJSdk.getInstance().Execute(renderInfo);
					MJSdk.getInstance().getRuning().doitResult(ret);
					mHandler.sendEmptyMessage(RESET_SURFACEVIEW_BACKGROUND);
				}
			});
		} catch (JSONException e1) {
			// Without a createData object nothing is made: the scene is closed as on an error.
			endRequest = true;
			SurveyActivity.this.finish();
		}
    }
    
    /**
     * Unlike the survey requests, any idType other than "contractNo" is sent as _id, so identifer
     * is never dropped.
     */
    private void createNewDesign(){
    	final String houseId = getIntent().getStringExtra("houseId");
		final String idType = getIntent().getStringExtra("idType");
		final String name = getIntent().getStringExtra("name");
		MJReqBean.SdkCreateDesign req = new MJReqBean.SdkCreateDesign();
		req.name = name;
		if(idType.equals("contractNo")){
			req.identifer.contractNo = houseId;
		}
		else{
			req.identifer._id = houseId;
		}
		// A non-zero code means this is a retry after a wait event.
		if(errorCode_survey != 0){
    		req.secondOpen = true;
    	}
		
		final String renderInfo = req.getString();
		m_JMMView.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				String ret = MJSdk.getInstance().Execute(renderInfo);
				// Syncing is cleared before the result is examined, on both the first run and a
				// retry.
				MJSdk.getInstance().getRuning().setSyncing(false);
				if(errorCode_survey == 0){
					try {
						JSONObject jobj = new JSONObject(ret);
						errorCode_survey = jobj.optInt("errorCode");
						if(!jobj.isNull("result")){
							JSONObject result = jobj.getJSONObject("result");
							// A waitEvent defers the callback: the listener's wait-event branch
							// later retries or reports. The early return also skips the background
							// reset.
							if(result.has("waitEvent")){
								String waitEvent = result.optString("waitEvent");
								MJSdk.getInstance().getRuning().setWaitEvent(waitEvent);
								return;
							}
						}
						
						MJSdk.getInstance().getRuning().syncCallback(ret);
						// Only positive codes close the scene. Example: 3 is reported and the
						// scene finishes; -2 without a waitEvent is reported, but the scene stays
						// open and errorCode_survey stays -2.
						if(errorCode_survey > 0){
							endRequest = true;
							SurveyActivity.this.finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						endRequest = true;
						SurveyActivity.this.finish();
					}
					Log.d("demo", "open ret:" + ret);
				}
				else{
					MJSdk.getInstance().getRuning().syncCallback(ret);
				}
				
				mHandler.sendEmptyMessage(RESET_SURFACEVIEW_BACKGROUND);
			}
		});
    }
    
    
    /**
     * Builds the open request. The "view" extra is set first, and viewType can then override it:
     * 1/5 read-only, 2/6 birdView, 3/7 humanView, 4/9/10/11 switch cmd to "open_design", 8
     * room_50. Example: viewType 10 gives open_design with circuitView.
     */
    private void openHouse() {
    	final String houseId = getIntent().getStringExtra("houseId");
		final String idType = getIntent().getStringExtra("idType");
		final String fileId = getIntent().getStringExtra("fileId");
		final String option = getIntent().getStringExtra("option");
		final String view  = getIntent().getStringExtra("view");
		final String materialId = getIntent().getStringExtra("materialId");
		
		MJReqBean.SdkOpenHouse req = new MJReqBean.SdkOpenHouse();
		req.fileId = fileId;
		if(view != null) {
			req.view = view;
		}
		
		// "_id" sets identifer._id; any other idType, including null, is sent as a contractNo.
		if(idType.equals("_id")){
			req.identifer._id = houseId;
		}
		else{
			req.identifer.contractNo = houseId;
		}
		if(viewType == 1 || viewType == 5){
			req.editEnable = false;
		}
		else if(viewType == 2 || viewType == 6){
			req.view = "birdView";
			req.editEnable = false;
		}
		else if(viewType == 3 || viewType == 7){
			req.view = "humanView";
			req.editEnable = false;
		}
		else if(viewType == 4 || viewType == 9 || viewType == 10 || viewType == 11){
			req.cmd = "open_design";
			if(viewType == 10){
				req.view =  "circuitView";
			}
			else if(viewType == 11){
				req.view =  "calculate_roomView";
			}
		}
		else if(viewType == 8){
			req.view =  "room_50";
		}
		// An empty option leaves the request default; materialId is set whenever it is non-null.
		if(option != null && !option.isEmpty()){
			req.option = option;
		}
		if (materialId != null) {
			req.materialId  = materialId;
		}
		if(errorCode_survey != 0){
    		req.secondOpen = true;
    	}
		final String renderInfo = req.getString();
		m_JMMView.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				String ret = MJSdk.getInstance().Execute(renderInfo);
				MJSdk.getInstance().getRuning().setSyncing(false);
				if(errorCode_survey == 0){
					try {
						JSONObject jobj = new JSONObject(ret);
						errorCode_survey = jobj.optInt("errorCode");
						if(!jobj.isNull("result")){
							JSONObject result = jobj.getJSONObject("result");
							if(result.has("waitEvent")){
								String waitEvent = result.optString("waitEvent");
								MJSdk.getInstance().getRuning().setWaitEvent(waitEvent);
								return;
							} else if(result.has("monitorEvent")){
								String monitorEvent = result.optString("monitorEvent");
								MJSdk.getInstance().getRuning().setMonitorEvent(monitorEvent);
							}
						}
						
						MJSdk.getInstance().getRuning().syncCallback(ret);
						if(errorCode_survey > 0){
							endRequest = true;
							SurveyActivity.this.finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						endRequest = true;
						SurveyActivity.this.finish();
					}
					Log.d("demo", "open ret:" + ret);
				}
				else{
					MJSdk.getInstance().getRuning().syncCallback(ret);
				}
				mHandler.sendEmptyMessage(RESET_SURFACEVIEW_BACKGROUND);
			}
		});
    }
    
    /**
     * Limits the listener's wait/end block to one report. It is also set wherever the scene is
     * closed on an error.
     */
    private boolean endRequest = false;
	/**
	 * Set only by the listener on back_home and complete_house.
	 */
	private boolean bHouseClosed = false;
	/**
	 * While the house is still open, finish() only queues an SdkCloseHouse request on the GL
	 * thread and returns with the activity still running; it really finishes on a later call once
	 * bHouseClosed is true. The result intent then carries sHouseId, and the listener is
	 * unregistered.
	 */
	public void finish(){
		MeasureDevice.getInstance().setActivity(null);
		if(!bHouseClosed){
			//requested the end, but the house opening is not closed.
			MJReqBean.SdkCloseHouse req = new MJReqBean.SdkCloseHouse();
			final String sreq = req.getString();
			Log.d("demo", "req:" + sreq);
			m_JMMView.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					MJSdk.getInstance().Execute(sreq);
				}
			});
		}
		else{
			Intent intent = new Intent();   
			intent.putExtra("houseId", sHouseId);
	           setResult(RESULT_OK, intent);   
			super.finish();
			MJSdk.getInstance().unregMessageListener(mLoadHouseListener);
		}
	}
}
