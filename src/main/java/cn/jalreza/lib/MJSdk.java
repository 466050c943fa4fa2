/*
 * Connects an Android app to the native library "jalreza" and passes JSON-style command strings to
 * it. `Execute` hands a request bean's string to `nativeExecute` and returns the reply. Login,
 * logout, config and id calls run synchronously: they give the raw reply to the app callback and
 * return true only when the parsed errorCode is 0. House and photo operations instead keep one
 * listener per operation in the static map. Each listener is registered in `mRegListeners`, so
 * native messages delivered through `callMessageListener` reach it, and it is reused on later
 * calls. While that listener reports `isSyncing`, a new call gets a -200 reply. `startWithAppKey`
 * and `configEnv` call `getInstance` before `InitEnv`, because `InitEnv` passes the singleton
 * `pSdk` to native code.
 */
package cn.jalreza.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import cn.jalreza.listener.AreaListListener;
import cn.jalreza.listener.CADDrawingsDownloadListener;
import cn.jalreza.listener.DeleteHouseListener;
import cn.jalreza.listener.EditPhotoListListener;
import cn.jalreza.listener.EditSurveyViewListener;
import cn.jalreza.listener.FreedomPhotoListener;
import cn.jalreza.listener.LayoutListListener;
import cn.jalreza.listener.ManualSyncHouseListListener;
import cn.jalreza.listener.ManualSyncHousefileListener;
import cn.jalreza.listener.ModifyHouseInfoListener;
import cn.jalreza.listener.NewHouseFromTemplateFileListener;
import cn.jalreza.listener.NewHouseFromTemplateIdListener;
import cn.jalreza.listener.NewHouseListener;
import cn.jalreza.listener.PreviewSurveyBirdViewListener;
import cn.jalreza.listener.PreviewSurveyHumamViewListener;
import cn.jalreza.listener.PreviewSurveyViewListener;
import cn.jalreza.listener.QueryHouseFilesListener;

import com.jalreza.utils.SystemIntentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

/**
 * Only `getInstance` can create an instance, because the constructor is private. The static map
 * and flags are shared across all calls, while the listener list and running listener belong to
 * the instance.
 */
public class MJSdk {
	   /**
	    * This tag is used only by the `InitEnv` log line; `callMessageListener` logs under "jni"
	    * instead.
	    */
	   private static final String TAG = "JNI_LOG";
	   /**
	    * Set to true at the end of `InitEnv`, and nothing in this class sets it back to false. It
	    * is static, so `IsInited` reports the same value from any instance.
	    */
	   private static boolean bInited = false;

	   /**
	    * Only the write half of this lock is ever taken, so every guarded section is exclusive.
	    * Because the lock is reentrant, a thread that already holds it, such as one inside
	    * `callMessageListener`, can call `regMessageListener` or `unregMessageListener` without
	    * deadlocking.
	    */
	   private static final ReadWriteLock rwl = new ReentrantReadWriteLock(); 
	   private static final Lock writeLock = rwl.writeLock(); 
	   /**
	    * This is the listener most recently passed to `setRuning`. Replacing it marks the previous
	    * one as completed, but does not change that listener's syncing flag.
	    */
	   private InterFaceForThreeListener currentListener=null;
	   

	   static{
	       // Loading in the static initializer ensures the library is present before any native
	       // method of this class can run. If loading fails, class initialization throws
	       // `UnsatisfiedLinkError`.
	       System.loadLibrary("jalreza");
	   };

	     /**
	      * Only `InitEnv` calls this, and it passes the static `pSdk`. That value is null unless
	      * `getInstance` has already run.
	      */
	     private static native void nativeInitJNIEnv(MJSdk sdk);
	     /**
	      * Runs synchronously and returns the reply string, which callers parse as a JSON object
	      * carrying errorCode.
	      */
	     private static native String nativeExecute(String cmd);

	    /**
	     * Guarded by `writeLock`. As an `ArrayList` it keeps duplicates, so a listener registered
	     * twice receives every message twice.
	     */
	    private List<MessageListener> mRegListeners = new ArrayList<MessageListener>();
	    
	    /**
	     * Implementations receive every string passed to `callMessageListener`, in registration
	     * order.
	     */
	    public static interface MessageListener {
	       
	        public void onSdkEvent(final String message);
	    }
	    
	    /**
	     * The app-facing callback. It receives either the raw native reply or, when an operation
	     * is busy, a result string with errorCode -200.
	     */
	    public static interface CallBackToAppListener{
	    	public void onEvent(final String jsonmessage);
	    	
	    }
	    
	    /**
	     * Maps an operation name to its listener. Each key is stored by exactly one entry method,
	     * always with the same listener type, and no code here removes an entry. The stored object
	     * is also the one added to `mRegListeners` when it was first created.
	     */
	    private static Map<String, MessageListener> map = new HashMap<String, MessageListener>()
	    {
	    };
	     
	   
	    /**
	     * Base state holder for operation listeners: an app callback, completion and syncing
	     * flags, and four event names. As written, `onSdkEvent` ignores messages, `doitResult`
	     * accepts any reply and `after_doitResult` does nothing.
	     */
	    public static class InterFaceForThreeListener implements MessageListener{
	    	
	    	/**
	    	 * When this is null, `syncCallback` and `backMonitorInfo` still run but deliver
	    	 * nothing to the app.
	    	 */
	    	protected CallBackToAppListener _callback;
	    	
	    	/**
	    	 * Set by `completed()`, by `syncCallback`, and by `MJSdk.setRuning` when another
	    	 * listener replaces this one. It is cleared only by `unCompleted()`.
	    	 */
	    	protected boolean _complete;
	    	
	    	/**
	    	 * These event-name fields are only stored and returned through their setters and
	    	 * getters; nothing in this class compares them with incoming messages.
	    	 */
	    	protected String _endEvent;
	    	
	    	protected String _keepMonitorEvent;
	    	
	    	protected String _startEvent;
	    	
	    	protected String _waitEvent;
	    	
	        /**
	         * The entry methods check this flag before reusing a listener: while it is true they
	         * send a -200 reply instead of calling `init` and `request`. It starts false.
	         */
	        protected boolean _isSyncing=false;

	        @Override
			public void onSdkEvent(String msg) {
			
			}
	       
	        /**
	         * `MJSdk.setRuning` calls this on the outgoing listener when a different one becomes
	         * current.
	         */
	        public void completed(){
	        	_complete=true;
	        }
	        
	        public void unCompleted(){
	        	_complete=false;
	        }
	        
	        /**
	         * This and `setSyncing(true)` are the only ways shown here to make the entry methods
	         * treat this listener as busy.
	         */
	        public void onSyncing(){
	        	_isSyncing=true;
	        }
	        
	        /**
	         * Clears the busy state without touching `_complete` and without notifying the app,
	         * unlike `syncCallback`.
	         */
	        public void unSyncing(){
	        	_isSyncing=false;
	        }
	        
	        public boolean isSyncing(){
	        	return _isSyncing;
	        }
	        
	        public void setSyncing(boolean value){
	        	_isSyncing=value;
	        }
	        
	        /**
	         * Reports the flag set by `completed`, `syncCallback` or `setRuning`, and cleared by
	         * `unCompleted`.
	         */
	        public boolean completeState(){
	        	return _complete;
	        }
	        
	        public void setWaitEvent(String event){
	        	_waitEvent=event;
	        }
	        
	        public String getWaitEvent(){
	        	return _waitEvent;
	        }
	        
	        public void setMonitorEvent(String event){
	        	_keepMonitorEvent=event;
	        }
	        
	        public String getMonitorEvent(){
	        	return _keepMonitorEvent;
	        }
	        
	        public void setEndEvent(String event){
	        	_endEvent=event;
	        }
	        
	        public String getEndEvent(){
	        	return _endEvent;
	        }
	        
	        public void setStartEvent(String event){
	        	_startEvent=event;
	        }
	        
	        public String getStartEvent(){
	        	return _startEvent;
	        }
	        
	        /**
	         * The default accepts any reply string and returns true regardless of its content.
	         */
	        public boolean doitResult(String ret){
	        	return true;
	        }
	        
	        /**
	         * An empty hook; the base class never calls it itself.
	         */
	        protected void after_doitResult(String ret){
	        	
	        }
	        
	        /**
	         * deliver the final result to the app and mark the task finished
	         */
	        public void syncCallback(String msg){
	        	// The callback runs before the flags change. If it throws, `_complete` stays
	        	// unchanged and `_isSyncing` stays true, so later entry calls keep answering -200.
	        	if(_callback!=null)
	        	{
	        		_callback.onEvent(msg);
	        	}
	        	// Clearing the syncing flag here lets the next entry call reinitialise this
	        	// listener instead of getting the busy reply.
	        	_complete=true;
	        	_isSyncing=false;
	        }
	        
	        /**
	         * Forwards an intermediate message but leaves both flags alone, so the operation still
	         * counts as in progress.
	         */
	        public void backMonitorInfo(String msg){
	        	if(_callback!=null)
	        	{
	        		_callback.onEvent(msg);
	        	}
	        }
	       
	    };
	    
	    /**
	     * Private, so `getInstance` is the only way to create the singleton.
	     */
	    private MJSdk (){
	       
	    }
	    
	    /**
	     * Stays null until the first `getInstance` call. `InitEnv` reads it directly without
	     * calling `getInstance`.
	     */
	    private static MJSdk pSdk = null;
	    public static MJSdk getInstance() {
	        // The null check and the creation both happen under the lock, so two threads cannot
	        // each create an instance.
	        writeLock.lock();
	        if (pSdk == null) {
	            pSdk = new MJSdk();
	        }
	        writeLock.unlock();
	        return pSdk;
	    }

	    /**
	     * Static, and it uses `pSdk` as it stands, so the caller must have run `getInstance` first
	     * if native code should receive a non-null instance. Each call repeats the Cocos2dx and
	     * native setup.
	     */
	    public static void InitEnv(final Context context){
	       Log.e(TAG, "Init Env.");
	        // The asset manager taken from this context is handed to the Cocos2dx helper together
	        // with the context itself.
	        final AssetManager asset_manager = context.getAssets();
	        
	        Cocos2dxHelper.init(context);
		    Cocos2dxHelper.SetContext(context,asset_manager);
		    
	        // `bInited` is set only after `nativeInitJNIEnv` returns normally. If an earlier step
	        // throws, `IsInited` keeps returning its previous value.
	        nativeInitJNIEnv(pSdk);
	        bInited = true;
	    }

	    /**
	     * An instance method that reads the static flag, so it reflects `InitEnv` calls made from
	     * anywhere.
	     */
	    public boolean IsInited() {
	        return bInited;
	    }

	    /**
	     * Takes no lock, so concurrent callers reach `nativeExecute` at the same time.
	     */
	    public String Execute(final String req) {
	        return nativeExecute(req);
	    }
	    
	    /**
	     * Delegates entirely to `SystemIntentUtils`; no listener or map entry is involved.
	     */
	    public void OpenPhotoEditor(final Activity activity, final String houseId, final String idType,final String elementModel)
	    {
	    	SystemIntentUtils.getInstance().toOpenPhotoList(activity, houseId, idType,elementModel);
	    }

	    /**
	     * Holds the same lock as delivery, so a listener added from another thread during
	     * `callMessageListener` waits until every current listener has returned.
	     */
	    public void regMessageListener(MessageListener listener) {
	        writeLock.lock();
	        mRegListeners.add(listener);
	        writeLock.unlock();
	    }

	    /**
	     * `ArrayList.remove` drops the first equal entry and does nothing if the listener is
	     * absent. The static map keeps its reference regardless.
	     */
	    public void unregMessageListener(MessageListener listener) {
	        writeLock.lock();
	        mRegListeners.remove(listener);
	        writeLock.unlock();
	    }

	    /**
	     * Delivers each message synchronously on the calling thread while holding the write lock.
	     * A slow listener therefore delays registration calls on other threads and later messages
	     * from them.
	     */
	    public void callMessageListener(final String message) {
	        Log.d("jni", "sdk messag:"+message);
	        
	        writeLock.lock();
	        
	        // A listener may unregister itself from onSdkEvent (SurveyActivity.finish on back_home):
	        // the reentrant lock lets the same thread in, and the loop walks a copy of the list.
	        // The lock is let go even when a listener throws.
	        try {
	            for (MessageListener l : new ArrayList<MessageListener>(mRegListeners)) {
	                  l.onSdkEvent(message);
	            }
	        } finally {
	            writeLock.unlock();
	        }
	    }

	    /**
	     * Returns the listener last passed to `setRuning`, or null if none has been set.
	     */
	    public InterFaceForThreeListener getRuning()
	    {
	    	return currentListener;
	    }
	    
	    /**
	     * Example: with A current, `setRuning(B)` calls `A.completed()` and makes B current.
	     * Calling `setRuning(B)` again changes nothing. `setRuning(null)` completes B and leaves
	     * no current listener.
	     */
	    public void setRuning(InterFaceForThreeListener listener){
	    	if(currentListener!=listener)
	    	{
	    		if(currentListener!=null)
	    		{
	    			currentListener.completed();
	    		}
	    		
	    		currentListener=listener;
	    	}
	    }
	    
	    
	    /**
	     * Creates the singleton, initialises the native environment, then sends a signed config.
	     * The app callback receives the raw reply before it is parsed. The SurveyActivity static
	     * fields are filled only when errorCode is 0.
	     */
	    public static boolean startWithAppKey(Activity host,String apiUrl,String appKey,String appSecret,String storagePath,CallBackToAppListener callback)
	    {
	    	MJSdk.getInstance();
	    	MJSdk.InitEnv(host);
	    	MJReqBean.SdkAppConfig config=new MJReqBean.SdkAppConfig();
	    	config.apiUrl=apiUrl;
	    	config.storagePath=storagePath;
	    	config.appKey=appKey;
			config.appSecret=appSecret;
			// The timestamp is the current time in milliseconds as a decimal string.
			// `generateSign` is called only after every config field, this one included, has been
			// set.
			config.timeStamp=String.valueOf(System.currentTimeMillis());
			
			config.generateSign();
	    	String sret=MJSdk.getInstance().Execute(config.getString());
	    	if(callback!=null)
	    	{
	    		callback.onEvent(sret);
	    	}
	    	
	    	// Stays -1 if the reply is null or not a JSON object, because the parse exception is
	    	// swallowed. Note that `optInt` returns 0 when errorCode is missing, so a reply like
	    	// {} counts as success.
	    	int errorCode=-1;
	    	try{
		    	JSONObject jobject=new JSONObject(sret);
		    	errorCode=jobject.optInt("errorCode");
	    	}catch(Exception e){}
	    	
	    	// Only a successful start copies these four values into SurveyActivity's static
	    	// fields; a failed start leaves any earlier values in place.
	    	if(errorCode==0)
	    	{
	    		SurveyActivity.apiUrl=apiUrl;
	    		SurveyActivity.appKey=appKey;
	    		SurveyActivity.appSecret=appSecret;
	    		SurveyActivity.storagePath=storagePath;
	    		return true;
	    	}
	    	return false;
	    }
	    
	    /**
	     * apply run jalreza sdk
	     * @param host current activity
	     * @param apiUrl server address
	     * @param storagePath native storage path 
	     * @param callback callback when config is complete
	     * @return true when the config result has errorCode 0
	     */
		public static boolean configEnv(Activity host,String apiUrl,String storagePath,CallBackToAppListener callback)
	    {
			// Follows the same sequence as `startWithAppKey` but sends only apiUrl and
			// storagePath, with no key, timestamp or sign. It never writes the SurveyActivity
			// fields.
			MJSdk.getInstance();
	    	MJSdk.InitEnv(host);
	    	
			MJReqBean.SdkAppConfig config=new MJReqBean.SdkAppConfig();
			config.apiUrl=apiUrl;
			config.storagePath=storagePath;
			
			String sret=MJSdk.getInstance().Execute(config.getString());
			if(callback!=null)
			{
				callback.onEvent(sret);
			}
			
			// The same parse rule applies: unparsable reply gives -1 and false, a missing
			// errorCode gives 0 and true.
			int errorCode=-1;
			try{
		    	JSONObject jobject=new JSONObject(sret);
		    	errorCode=jobject.optInt("errorCode");
	    	}catch(Exception e){}
		    	
			return errorCode==0;
	    }
		
		

		/**
		 * wxlogin with info
		 * @param phone user's phone
		 * @param token from wx authorize
		 * @param callback 
		 * @return
		 */
	    public static boolean wxLogin(String phone,String token,CallBackToAppListener callback)
	    {
	    	// Does not call `getInstance` or `InitEnv` itself; it only builds and executes the
	    	// request.
	    	MJReqBean.SdkwxLoginReq lg=new MJReqBean.SdkwxLoginReq();
	    	lg.phone=phone;
	    	lg.token=token;
	    	
	    	String sret=MJSdk.getInstance().Execute(lg.getString());
	    	if(callback!=null)
	    	{
	    		callback.onEvent(sret);
	    	}
	    	
	    	int errorCode=-1;
	    	try{
		    	JSONObject jobject=new JSONObject(sret);
		    	errorCode=jobject.optInt("errorCode");
	    	}catch(Exception e){}
	    	
		    	
	    	return errorCode==0;
	    }
	    
	    
	    /**
	     * common model login with phone and password
	     * @param phone user's phone
	     * @param password 
	     * @param callback
	     * @return
	     */
	    public static boolean login(String phone,String password,CallBackToAppListener callback)
	    {
	    	// Sets only phone and password, leaving async and packageName at the bean's defaults.
	    	MJReqBean.SdkLoginReq lg=new MJReqBean.SdkLoginReq();
	    	lg.phone=phone;
	    	lg.password=password;
	    	
	    	String sret=MJSdk.getInstance().Execute(lg.getString());
	    	if(callback!=null)
	    	{
	    		callback.onEvent(sret);
	    	}
	    	
	    	int errorCode=-1;
	    	try{
		    	JSONObject jobject=new JSONObject(sret);
		    	errorCode=jobject.optInt("errorCode");
	    	}catch(Exception e){}
	    	
		    	
	    	return errorCode==0;
	    }
	    
	    /**
	     * common model login with phone and password
	     * @param phone
	     * @param password
	     * @param async
	     * @param callback
	     * @return
	     */
	    public static boolean login(String phone,String password,boolean async,CallBackToAppListener callback)
	    {
	    	// Adds the async flag to the request. The method still returns after the synchronous
	    	// `Execute` reply, judged by the same errorCode rule.
	    	MJReqBean.SdkLoginReq lg=new MJReqBean.SdkLoginReq();
	    	lg.phone=phone;
	    	lg.password=password;
	    	lg.async=async;
	    	
	    	String sret=MJSdk.getInstance().Execute(lg.getString());
	    	if(callback!=null)
	    	{
	    		callback.onEvent(sret);
	    	}
	    	
	    	int errorCode=-1;
	    	try{
		    	JSONObject jobject=new JSONObject(sret);
		    	errorCode=jobject.optInt("errorCode");
	    	}catch(Exception e){}
	    	
		    	
	    	return errorCode==0;
	    }
	    
	    
	    /**
	     * company model login with phone and password
	     * @param phone
	     * @param password
	     * @param company
	     * @param callback
	     * @return
	     */
	    public static boolean login(String phone,String password,String company,CallBackToAppListener callback)
	    {
	    	// Puts the company argument into the bean's packageName field.
	    	MJReqBean.SdkLoginReq lg=new MJReqBean.SdkLoginReq();
	    	lg.phone=phone;
	    	lg.password=password;
	    	lg.packageName=company;
	    	
	    	String sret=MJSdk.getInstance().Execute(lg.getString());
	    	if(callback!=null)
	    	{
	    		callback.onEvent(sret);
	    	}
	    	
	    	int errorCode=-1;
	    	try{
		    	JSONObject jobject=new JSONObject(sret);
		    	errorCode=jobject.optInt("errorCode");
	    	}catch(Exception e){}
	    	
		    	
	    	return errorCode==0;
	    }
	    
	    
	    /**
	     * company model login with phone and password
	     * @param phone
	     * @param password
	     * @param company
	     * @param async
	     * @param callback
	     * @return
	     */
	    public static boolean login(String phone,String password,String company,boolean async,CallBackToAppListener callback)
	    {
	    	// Combines the company and async variants, setting both packageName and async.
	    	MJReqBean.SdkLoginReq lg=new MJReqBean.SdkLoginReq();
	    	lg.phone=phone;
	    	lg.password=password;
	    	lg.packageName=company;
	    	lg.async=async;
	    	String sret=MJSdk.getInstance().Execute(lg.getString());
	    	if(callback!=null)
	    	{
	    		callback.onEvent(sret);
	    	}
	    	
	    	int errorCode=-1;
	    	try{
		    	JSONObject jobject=new JSONObject(sret);
		    	errorCode=jobject.optInt("errorCode");
	    	}catch(Exception e){}
	    	
		    	
	    	return errorCode==0;
	    }
	    
	    /**
	     * logout
	     * @param callback 
	     * @return
	     */
	    public static boolean logout(CallBackToAppListener callback)
	    {
	    	// The request carries no fields set here. Success follows the same errorCode rule as
	    	// the other synchronous calls.
	    	MJReqBean.SdkLogoutReq lgout=new MJReqBean.SdkLogoutReq();
	    	String sret=MJSdk.getInstance().Execute(lgout.getString());
	    	if(callback!=null)
	    	{
	    		callback.onEvent(sret);
	    	}
	    	
	    	int errorCode=-1;
	    	try{
		    	JSONObject jobject=new JSONObject(sret);
		    	errorCode=jobject.optInt("errorCode");
	    	}catch(Exception e){}
		    	
	    	
	    	return errorCode==0;
	    }
	    
	    

	    /**
	     * exempt login 
	     * @param callback
	     * @return 
	     */
	    public static boolean exemptLogin(CallBackToAppListener callback)
	    {
	    	// Sends an exempt-login request with no fields set here, and reports success when
	    	// errorCode is 0.
	    	MJReqBean.SdkExemptLoginReq lg=new MJReqBean.SdkExemptLoginReq();
	    	
	    	String sret=MJSdk.getInstance().Execute(lg.getString());
	    	if(callback!=null){
	    		callback.onEvent(sret);
	    	}
	    	
	    	int errorCode=-1;
	    	try{
		    	JSONObject jobject=new JSONObject(sret);
		    	errorCode=jobject.optInt("errorCode");
	    	}catch(Exception e){}
	    	
		    	
	    	return errorCode==0;
	    }
	    
	    /**
	     * create new house with houseid
	     * @param callback
	     * @return
	     */
	    public static boolean createSurveyWithHouseId(Context packageContext,final String houseId,final String idType,boolean toFind,final String createData,final CallBackToAppListener callback){
	    	// First call: there is no map entry, so the method creates, registers, stores,
	    	// requests and marks the listener running. A later call while the listener is syncing
	    	// sends the -200 busy result to the new callback and leaves the old request and
	    	// callback untouched. Otherwise the listener is reinitialised with the new arguments
	    	// and requested again. The method always returns true, so outcomes arrive only through
	    	// the callback.
	    	MessageListener listener=map.get("createSurvey");
	    	if(listener==null){
	    		NewHouseListener creat=new NewHouseListener(packageContext, houseId, idType, toFind, createData, callback);
	    		
	    		// Registration with `mRegListeners` happens only on this creation path; the reuse
	    		// branch below does not register again.
	    		MJSdk.getInstance().regMessageListener(creat);
	    		map.put("createSurvey", creat);
	    		creat.request();
	    		// Here `setRuning` follows `request`, whereas the edit, preview and photo-edit
	    		// methods mark the listener running before requesting.
	    		MJSdk.getInstance().setRuning(creat);
	    		
	    	}else{
	    		// The cast holds because only this method stores under "createSurvey", and it
	    		// always stores a `NewHouseListener`.
	    		NewHouseListener creat=(NewHouseListener)listener;
	    		if(creat!=null){
	    			if(creat.isSyncing())
	    			{
	    				// The busy reply is built locally with errorCode -200 and never reaches
	    				// native code.
	    				MJReqBean.DirecterCallBackConfig result=new MJReqBean.DirecterCallBackConfig();
	    				result.errorCode=-200;
	    				result.errorMessage="正在进行中，稍等片刻";
	    				
	    				if(callback!=null)
	    				{
	    					callback.onEvent(result.getString());
	    				}
	    			}else{
	    				// `init` replaces the stored arguments and callback, so earlier callers
	    				// receive nothing more from this listener.
	    				creat.init(packageContext, houseId, idType, toFind, createData, callback);
	    				creat.request();
	    				MJSdk.getInstance().setRuning(creat);
	    			}
	    			
	    		}
	    	}
	    	return true;
	    }
	    
	    /**
	     * create new house with home module
	     * @param houseId
	     * @param modelHouseId
	     * @param idType
	     * @param toFind
	     * @param createData
	     * @param callback
	     * @return
	     */
	    public static boolean createSurveyFromTemplateId(Context packageContext,final String houseId,final String idType,boolean toFind,final String createData,final String modelHouseId,final String useBluePrint,final boolean CleanMeasurement,final CallBackToAppListener callback){
	    	// Same create-or-reuse flow as `createSurveyWithHouseId`, under its own key. It
	    	// additionally passes modelHouseId, useBluePrint and CleanMeasurement to the listener.
	    	MessageListener listener=map.get("createSurveyFromId");
	    	if(listener==null){
	    		NewHouseFromTemplateIdListener creat=new NewHouseFromTemplateIdListener(packageContext, houseId, idType, toFind, createData,modelHouseId,useBluePrint,CleanMeasurement, callback);
	    		
	    		MJSdk.getInstance().regMessageListener(creat);
	    		map.put("createSurveyFromId", creat);
	    		creat.request();
	    		MJSdk.getInstance().setRuning(creat);
	    	}else{
	    		NewHouseFromTemplateIdListener creat=(NewHouseFromTemplateIdListener)listener;
	    		if(creat!=null){
	    			if(creat.isSyncing())
	    			{
	    				MJReqBean.DirecterCallBackConfig result=new MJReqBean.DirecterCallBackConfig();
	    				result.errorCode=-200;
	    				result.errorMessage="正在进行中，稍等片刻";
	    				
	    				if(callback!=null)
	    				{
	    					callback.onEvent(result.getString());
	    				}
	    			}else{
	    				creat.init(packageContext, houseId, idType, toFind, createData,modelHouseId,useBluePrint,CleanMeasurement, callback);
	    				creat.request();
	    				MJSdk.getInstance().setRuning(creat);
	    			}
	    			
	    		}
	    	}
	    	return true;
	    }
	    
	    /**
	     * create new house with house template file
	     * @param houseId
	     * @param houseFile
	     * @param idType
	     * @param toFind
	     * @param createData
	     * @param callback
	     * @return
	     */
	    public static boolean createSurveyFromTemplateFile(Context packageContext,final String houseId,final String idType,boolean toFind,final String createData,final String houseFile,final boolean CleanMeasurement,final CallBackToAppListener callback){
	    	// Same create-or-reuse flow, keyed "createSurveyFromFile", with the houseFile path and
	    	// the CleanMeasurement flag added.
	    	MessageListener listener=map.get("createSurveyFromFile");
	    	if(listener==null){
	    		NewHouseFromTemplateFileListener creat=new NewHouseFromTemplateFileListener(packageContext, houseId, idType, toFind, createData,houseFile,CleanMeasurement, callback);
	    		
	    		MJSdk.getInstance().regMessageListener(creat);
	    		map.put("createSurveyFromFile", creat);
	    		creat.request();
	    		MJSdk.getInstance().setRuning(creat);
	    	}else{
	    		NewHouseFromTemplateFileListener creat=(NewHouseFromTemplateFileListener)listener;
	    		if(creat!=null){
	    			if(creat.isSyncing())
	    			{
	    				MJReqBean.DirecterCallBackConfig result=new MJReqBean.DirecterCallBackConfig();
	    				result.errorCode=-200;
	    				result.errorMessage="正在进行中，稍等片刻";
	    				
	    				if(callback!=null)
	    				{
	    					callback.onEvent(result.getString());
	    				}
	    			}else{
	    				creat.init(packageContext, houseId, idType, toFind, createData,houseFile,CleanMeasurement, callback);
	    				creat.request();
	    				MJSdk.getInstance().setRuning(creat);
	    			}
	    			
	    		}
	    	}
	    	return true;
	    }
	    
	    /**
	     * edit mode by houseId
	     * @param packageContext
	     * @param houseId
	     * @param idType
	     * @param callback
	     * @return
	     */
	    public static boolean editSurveyViewWithHouseId(Activity packageContext,final String houseId,final String idType,final CallBackToAppListener callback){
	    	// Marks the listener running before calling `request`, on both the creation and the
	    	// reuse paths.
	    	MessageListener listener=map.get("editSurvey");
	    	if(listener==null){
	    		EditSurveyViewListener edit=new EditSurveyViewListener(packageContext, houseId, idType, callback);
	    		MJSdk.getInstance().regMessageListener(edit);
	    		map.put("editSurvey", edit);
	    		MJSdk.getInstance().setRuning(edit);
	    		edit.request();
	    	}else{
	    		EditSurveyViewListener edit=(EditSurveyViewListener)listener;
	    		if(edit!=null){
	    			if(edit.isSyncing())
	    			{
	    				MJReqBean.DirecterCallBackConfig result=new MJReqBean.DirecterCallBackConfig();
	    				result.errorCode=-200;
	    				result.errorMessage="正在进行中，稍等片刻";
	    				
	    				if(callback!=null)
	    				{
	    					callback.onEvent(result.getString());
	    				}
	    			}else{
	    				edit.init(packageContext, houseId, idType, callback);
	    				MJSdk.getInstance().setRuning(edit);
	    				edit.request();
	    			}
	    			
	    		}
	    	}
	    	return true;
	    }
	    
	    
	    /**
	     * preview mode by houseId
	     * @param packageContext
	     * @param houseId
	     * @param idType
	     * @param callback
	     * @return
	     */
	    public static boolean previewSurveyViewWithHouseId(final Activity packageContext,final String houseId,final String idType,final CallBackToAppListener callback){
	    	// Same flow as the edit method, keyed "previewSurvey". Its busy reply uses a different
	    	// message text but the same -200 code.
	    	MessageListener listener=map.get("previewSurvey");
	    	if(listener==null){
	    		PreviewSurveyViewListener previewSurvey=new PreviewSurveyViewListener(packageContext,houseId,idType,callback);
	    		MJSdk.getInstance().regMessageListener(previewSurvey);
	    		map.put("previewSurvey", previewSurvey);
	    		MJSdk.getInstance().setRuning(previewSurvey);
	    		previewSurvey.request();
	    		
	    	}else{
	    		PreviewSurveyViewListener previewSurvey=(PreviewSurveyViewListener)listener;
	    		if(previewSurvey!=null){
	    			if(previewSurvey.isSyncing())
	    			{
	    				MJReqBean.DirecterCallBackConfig result=new MJReqBean.DirecterCallBackConfig();
	    				result.errorCode=-200;
	    				result.errorMessage="正在做其他房型的手动同步量房数据，稍等片刻";
	    				
	    				if(callback!=null)
	    				{
	    					callback.onEvent(result.getString());
	    				}
	    			}else{
	    				previewSurvey.init(packageContext,houseId,idType,callback);
	    				MJSdk.getInstance().setRuning(previewSurvey);
	    				previewSurvey.request();
	    			}
	    			
	    		}
	    	}
	    	return true;
	    }
	    
	    /**
	     * preview bird view mode by houseId
	     * @param packageContext
	     * @param houseId
	     * @param idType
	     * @param callback 
	     * @return
	     */
	    public static boolean previewBirdViewWithHouseId(final Activity packageContext,final String houseId,final String idType,final CallBackToAppListener callback){
	    	// The bird-view variant of the preview flow, with its own key and listener type but
	    	// the same busy handling.
	    	MessageListener listener=map.get("birdView");
	    	if(listener==null){
	    		PreviewSurveyBirdViewListener birdView=new PreviewSurveyBirdViewListener(packageContext,houseId,idType,callback);
	    		MJSdk.getInstance().regMessageListener(birdView);
	    		map.put("birdView", birdView);
	    		MJSdk.getInstance().setRuning(birdView);
	    		birdView.request();
	    		
	    	}else{
	    		PreviewSurveyBirdViewListener birdView=(PreviewSurveyBirdViewListener)listener;
	    		if(birdView!=null){
	    			if(birdView.isSyncing())
	    			{
	    				MJReqBean.DirecterCallBackConfig result=new MJReqBean.DirecterCallBackConfig();
	    				result.errorCode=-200;
	    				result.errorMessage="正在做其他房型的手动同步量房数据，稍等片刻";
	    				
	    				if(callback!=null)
	    				{
	    					callback.onEvent(result.getString());
	    				}
	    			}else{
	    				birdView.init(packageContext,houseId,idType,callback);
	    				MJSdk.getInstance().setRuning(birdView);
	    				birdView.request();
	    			}
	    			
	    		}
	    	}
	    	return true;
	    }
	    
	    /**
	     * preview humam view mode by houseId
	     * @param packageContext
	     * @param houseId
	     * @param idType
	     * @param callback
	     * @return
	     */
	    public static boolean previewHumamViewWithHouseId(final Activity packageContext,final String houseId,final String idType,final CallBackToAppListener callback){
	    	// The human-view variant of the preview flow, keyed "humamView", with the same -200
	    	// busy reply while syncing.
	    	MessageListener listener=map.get("humamView");
	    	if(listener==null){
	    		PreviewSurveyHumamViewListener humamView=new PreviewSurveyHumamViewListener(packageContext,houseId,idType,callback);
	    		MJSdk.getInstance().regMessageListener(humamView);
	    		map.put("humamView", humamView);
	    		MJSdk.getInstance().setRuning(humamView);
	    		humamView.request();
	    	}else{
	    		PreviewSurveyHumamViewListener humamView=(PreviewSurveyHumamViewListener)listener;
	    		if(humamView!=null){
	    			if(humamView.isSyncing())
	    			{
	    				MJReqBean.DirecterCallBackConfig result=new MJReqBean.DirecterCallBackConfig();
	    				result.errorCode=-200;
	    				result.errorMessage="正在做其他房型的手动同步量房数据，稍等片刻";
	    				
	    				if(callback!=null)
	    				{
	    					callback.onEvent(result.getString());
	    				}
	    			}else{
	    				humamView.init(packageContext,houseId,idType,callback);
	    				MJSdk.getInstance().setRuning(humamView);
	    				humamView.request();
	    			}
	    			
	    		}
	    	}
	    	return true;
	    }
	    
	    /**
	     * delete house by houseid
	     * @param houseId
	     * @param idType
	     * @param callback
	     * @return
	     */
	    public static boolean deleteHouse(final String houseId,final String idType,final CallBackToAppListener callback){
	    	// Never calls `setRuning`, so deleting a house leaves the current running listener and
	    	// its completion flag unchanged.
	    	MessageListener listener=map.get("deleteHouse");
	    	if(listener==null){
	    		DeleteHouseListener del=new DeleteHouseListener(houseId,idType,callback);
	    		MJSdk.getInstance().regMessageListener(del);
	    		map.put("deleteHouse", del);
	    		del.request();
	    	}else{
	    		DeleteHouseListener del=(DeleteHouseListener)listener;
	    		if(del!=null){
	    			if(del.isSyncing())
	    			{
	    				MJReqBean.DirecterCallBackConfig result=new MJReqBean.DirecterCallBackConfig();
	    				result.errorCode=-200;
	    				result.errorMessage="正在进行中，稍等片刻";
	    				
	    				if(callback!=null)
	    				{
	    					callback.onEvent(result.getString());
	    				}
	    			}else{
	    				del.init(houseId,idType,callback);
	    				del.request();
	    			}
	    			
	    		}
	    	}
	    	return true;
	    }
	    
	    /**
	     * Unlike most entry methods, reuse here does not consult `isSyncing`. Every call
	     * reinitialises the stored listener and requests again, even while a previous request is
	     * still running.
	     */
	    public static boolean editPhotoList(final Activity packageContext,final String houseId,final String idType,final CallBackToAppListener callback){
	    	
	    	MessageListener listener=map.get("editPhoto");
	    	if(listener==null){
	    		EditPhotoListListener editPhoto=new EditPhotoListListener(packageContext,houseId,idType,callback);
	    		MJSdk.getInstance().regMessageListener(editPhoto);
	    		map.put("editPhoto", editPhoto);
	    		MJSdk.getInstance().setRuning(editPhoto);
	    		editPhoto.request();
	    		
	    	}else{
	    		EditPhotoListListener editPhoto=(EditPhotoListListener)listener;
	    		if(editPhoto!=null){		
	    			editPhoto.init(packageContext,houseId,idType,callback);
	    			MJSdk.getInstance().setRuning(editPhoto);
	    			editPhoto.request();
	    		}
	    	}
	    	return true;
	    }
	    
	    /**
	     * Also skips the syncing check, and never calls `setRuning`. A repeat call always
	     * reinitialises with the new phone and callback, then requests again.
	     */
	    public static boolean freedomPhotoList(final Activity packageContext,final String phone,final CallBackToAppListener callback){
	    	
	    	MessageListener listener=map.get("freedomPhoto");
	    	if(listener==null){
	    		FreedomPhotoListener editPhoto=new FreedomPhotoListener(packageContext,phone,callback);
	    		MJSdk.getInstance().regMessageListener(editPhoto);
	    		map.put("freedomPhoto", editPhoto);
	    		editPhoto.request();
	    		
	    	}else{
	    		FreedomPhotoListener editPhoto=(FreedomPhotoListener)listener;
	    		if(editPhoto!=null){
	    			editPhoto.init(packageContext,phone,callback);
	    			editPhoto.request();
	    		}
	    	}
	    	return true;
	    }
	    
	    /**
	     * modify house info by houseid
	     * @param houseId
	     * @param idType
	     * @param modifyData
	     * @param callback
	     * @return
	     */
	    public static boolean modifyHouseInfoWithHouseId(final String houseId,final String idType,final String modifyData,final CallBackToAppListener callback){
	    	// Sends modifyData through a listener that never becomes the running one. While that
	    	// listener is syncing, repeat calls get the -200 reply.
	    	MessageListener listener=map.get("modifyHouseInfo");
	    	if(listener==null){
	    		ModifyHouseInfoListener modifyHouseInfo=new ModifyHouseInfoListener(houseId,idType,modifyData,callback);
	    		MJSdk.getInstance().regMessageListener(modifyHouseInfo);
	    		map.put("modifyHouseInfo", modifyHouseInfo);
	    		modifyHouseInfo.request();
	    	}else{
	    		ModifyHouseInfoListener modifyHouseInfo=(ModifyHouseInfoListener)listener;
	    		if(modifyHouseInfo!=null){
	    			if(modifyHouseInfo.isSyncing())
	    			{
	    				MJReqBean.DirecterCallBackConfig result=new MJReqBean.DirecterCallBackConfig();
	    				result.errorCode=-200;
	    				result.errorMessage="正在进行中，稍等片刻";
	    				
	    				if(callback!=null)
	    				{
	    					callback.onEvent(result.getString());
	    				}
	    			}else{
	    				modifyHouseInfo.init(houseId,idType,modifyData,callback);
	    				modifyHouseInfo.request();
	    			}
	    			
	    		}
	    	}
	    	return true;
	    }
	    
	    /**
	     * get areas json info of houseid
	     * @param houseId
	     * @param idType
	     * @param callback
	     * @return
	     */
	    public static boolean getAreaListWithHouseId(final String houseId,final String idType,final CallBackToAppListener callback){
	    	// A create-or-reuse flow keyed "areaList". There is no `setRuning` call, and the
	    	// result reaches the app only through the listener's callback.
	    	MessageListener listener=map.get("areaList");
	    	if(listener==null){
	    		AreaListListener areaList=new AreaListListener(houseId,idType,callback);
	    		MJSdk.getInstance().regMessageListener(areaList);
	    		map.put("areaList", areaList);
	    		areaList.request();
	    	}else{
	    		AreaListListener areaList=(AreaListListener)listener;
	    		if(areaList!=null){
	    			if(areaList.isSyncing())
	    			{
	    				MJReqBean.DirecterCallBackConfig result=new MJReqBean.DirecterCallBackConfig();
	    				result.errorCode=-200;
	    				result.errorMessage="正在进行中，稍等片刻";
	    				
	    				if(callback!=null)
	    				{
	    					callback.onEvent(result.getString());
	    				}
	    			}else{
	    				areaList.init(houseId,idType,callback);
	    				areaList.request();
	    			}
	    			
	    		}
	    	}
	    	return true;
	    }
	    
	    
	    /**
	     * get layouts json data info of houseid
	     * @param houseId
	     * @param idType
	     * @param fileid
	     * @param callback
	     * @return
	     */
	    public static boolean getLayoutListWithHouseId(final String houseId,final String idType,final String fileid,final CallBackToAppListener callback){
	    	// Like the area list, with an extra fileid argument passed to both the constructor and
	    	// `init`.
	    	MessageListener listener=map.get("layoutList");
	    	if(listener==null){
	    		LayoutListListener layoutList= new LayoutListListener(houseId,idType,fileid,callback);
	    		MJSdk.getInstance().regMessageListener(layoutList);
	    		map.put("layoutList", layoutList);
	    		layoutList.request();
	    	}else{
	    		LayoutListListener layoutList=(LayoutListListener)listener;
	    		if(layoutList!=null){
	    			if(layoutList.isSyncing())
	    			{
	    				MJReqBean.DirecterCallBackConfig result=new MJReqBean.DirecterCallBackConfig();
	    				result.errorCode=-200;
	    				result.errorMessage="正在进行中，稍等片刻";
	    				
	    				if(callback!=null)
	    				{
	    					callback.onEvent(result.getString());
	    				}
	    			}else{
	    				layoutList.init(houseId,idType,fileid,callback);
	    				layoutList.request();
	    			}
	    			
	    		}
	    	}
	    	return true;
	    }
	    
	    
	    
	    /**
	     * query json info of houseid
	     * @param houseId
	     * @param idType
	     * @param callback
	     * @return
	     */
	    public static boolean startQueryHouseFiles(final String houseId,final String idType,final CallBackToAppListener callback){
	    	// Keyed "startQueryHouseFiles"; while the listener is syncing, a repeat call gets the
	    	// -200 reply instead of a new request.
	    	MessageListener listener=map.get("startQueryHouseFiles");
	    	if(listener==null){
	    		QueryHouseFilesListener files=new QueryHouseFilesListener(houseId,idType,callback);
	    		MJSdk.getInstance().regMessageListener(files);
	    		map.put("startQueryHouseFiles", files);
	    		files.request();
	    	}else{
	    		QueryHouseFilesListener files=(QueryHouseFilesListener)listener;
	    		if(files!=null){
	    			if(files.isSyncing())
	    			{
	    				MJReqBean.DirecterCallBackConfig result=new MJReqBean.DirecterCallBackConfig();
	    				result.errorCode=-200;
	    				result.errorMessage="正在进行中，稍等片刻";
	    				
	    				if(callback!=null)
	    				{
	    					callback.onEvent(result.getString());
	    				}
	    			}else{
	    				files.init(houseId,idType,callback);
	    				files.request();
	    			}
	    			
	    		}
	    	}
	    	return true;
	    }
	    
	    /**
	     * manual sync house file data
	     * @param houseId
	     * @param idType
	     * @param callback
	     * @return
	     */
	    public static boolean manualSyncHouseFileData(final String houseId,final String idType,final CallBackToAppListener callback){
	    	// One listener serves every house, so while any house file sync is in progress, a call
	    	// for a different house also gets -200.
	    	MessageListener listener=map.get("manualSyncHouseFileData");
	    	if(listener==null){
	    		ManualSyncHousefileListener manualSync=new ManualSyncHousefileListener(houseId,idType,callback);
	    		MJSdk.getInstance().regMessageListener(manualSync);
	    		map.put("manualSyncHouseFileData", manualSync);
	    		manualSync.request();
	    	}else{
	    		ManualSyncHousefileListener manualSync=(ManualSyncHousefileListener)listener;
	    		if(manualSync!=null){
	    			if(manualSync.isSyncing())
	    			{
	    				MJReqBean.DirecterCallBackConfig result=new MJReqBean.DirecterCallBackConfig();
	    				result.errorCode=-200;
	    				result.errorMessage="正在做其他房型的手动同步量房数据，稍等片刻";
	    				
	    				if(callback!=null)
	    				{
	    					callback.onEvent(result.getString());
	    				}
	    			}else{
	    				manualSync.init(houseId,idType,callback);
	    				manualSync.request();
	    			}
	    			
	    		}
	    	}
	    	return true;
	    }
	    
	    /**
	     * manual sync house list data
	     * @param listName
	     * @param callback
	     * @return
	     */
	    public static boolean manualSyncHouseListData(final String listName,final CallBackToAppListener callback){
	    	// Takes only a list name. The same single-listener rule applies: while a list sync is
	    	// running, every other call is answered with -200.
	    	MessageListener listener=map.get("manualSyncHouseList");
	    	if(listener==null){
	    		ManualSyncHouseListListener manualSync=new ManualSyncHouseListListener(listName,callback);
	    		MJSdk.getInstance().regMessageListener(manualSync);
	    		map.put("manualSyncHouseList", manualSync);
	    		manualSync.request();
	    	}else{
	    		ManualSyncHouseListListener manualSync=(ManualSyncHouseListListener)listener;
	    		if(manualSync!=null){
	    			if(manualSync.isSyncing())
	    			{
	    				MJReqBean.DirecterCallBackConfig result=new MJReqBean.DirecterCallBackConfig();
	    				result.errorCode=-200;
	    				result.errorMessage="正在所同步，稍等片刻";
	    				
	    				if(callback!=null)
	    				{
	    					callback.onEvent(result.getString());
	    				}
	    			}else{
	    				manualSync.init(listName,callback);
	    				manualSync.request();
	    			}
	    			
	    		}
	    	}
	    	return true;
	    	
	    }
	    
	    
	    /**
	     * get cad drawings houseid
	     * @param houseId
	     * @param idType
	     * @param fileid
	     * @param uploadType
	     * @param callback
	     * @return
	     */
	    public static boolean cadDrawingsDownloadUrl(final String houseId,final String idType,final String fileid,final String uploadType,final CallBackToAppListener callback){
	    	// Passes fileid and uploadType to the listener. While a download is syncing, callers
	    	// get -200 with a download-specific message.
	    	MessageListener listener=map.get("cadDrawings");
	    	if(listener==null){
	    		CADDrawingsDownloadListener cadDrawings=new CADDrawingsDownloadListener(houseId,idType,fileid,uploadType,callback);
	    		MJSdk.getInstance().regMessageListener(cadDrawings);
	    		map.put("cadDrawings", cadDrawings);
	    		cadDrawings.request();
	    	}else{
	    		CADDrawingsDownloadListener cadDrawings=(CADDrawingsDownloadListener)listener;
	    		if(cadDrawings!=null){
	    			if(cadDrawings.isSyncing())
	    			{
	    				MJReqBean.DirecterCallBackConfig result=new MJReqBean.DirecterCallBackConfig();
	    				result.errorCode=-200;
	    				result.errorMessage="正在下载图纸，稍等片刻";
	    				
	    				if(callback!=null)
	    				{
	    					callback.onEvent(result.getString());
	    				}
	    			}else{
	    				cadDrawings.init(houseId,idType,fileid,uploadType,callback);
	    				cadDrawings.request();
	    			}
	    			
	    		}
	    	}
	    	return true;
	    }
	    
	    /**
	     * A synchronous request with no fields set here. The raw reply goes to the callback, and
	     * the method returns true only when errorCode is 0.
	     */
	    public static boolean getMongoId(CallBackToAppListener callback)
	    {
	    	MJReqBean.SdkMongoIdReq mg=new MJReqBean.SdkMongoIdReq();
	    	String sret=MJSdk.getInstance().Execute(mg.getString());
	    	if(callback!=null)
	    	{
	    		callback.onEvent(sret);
	    	}
	    	
			int errorCode=-1;
	    	try{
		    	JSONObject jobject=new JSONObject(sret);
		    	errorCode=jobject.optInt("errorCode");
	    	}catch(Exception e){}
	    	
		    	
	    	return errorCode==0;
	    	
	    }
	    

	    
	    /*--------------------------------JNI bluetooth--------------------------------------*/
	    public class BluetoothStatus{
	    	/**
	    	 * These are non-static inner classes, so creating one needs an `MJSdk` instance. ns
	    	 * and cmd are private and fixed, while errorCode and errorMessage are public.
	    	 */
	    	private String ns="ble";
	    	private String cmd="status";
	    	
	    	public int errorCode;
	    	public String errorMessage;
	    }
	    
	    /**
	     * Also a non-static inner class with private fixed ns and cmd values; only val is public.
	     */
	    public class BluetoothMeasVal{
	    	private String ns="ble";
	    	private String cmd="measval";
	    	
	    	public float val;
	    }
	}
