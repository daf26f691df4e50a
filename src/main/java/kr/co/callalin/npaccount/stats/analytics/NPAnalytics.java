package kr.co.callalin.npaccount.stats.analytics;

import android.app.Application;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.callalin.platform.stat.analytics.core.NPACallbackManager;
import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.core.NPAMsgHandlerThread;
import com.callalin.platform.stat.analytics.core.NPAStateManager;
import com.callalin.platform.stat.analytics.feature.logfilter.NPALogFieldFilterType;
import com.callalin.platform.stat.analytics.feature.logfilter.NPALogFilterManager;
import com.callalin.platform.stat.analytics.feature.sendresult.NPALogProcessingResult;
import com.callalin.platform.stat.analytics.feature.systemsnapshot.NPASystemInfo;
import com.callalin.platform.stat.analytics.log.NPAInitializeLog;
import com.callalin.platform.stat.analytics.log.NXPLog;
import com.callalin.platform.stat.analytics.log.NPAOnlyOnceLog;
import com.callalin.platform.stat.analytics.log.NPARequestLog;
import com.callalin.platform.stat.analytics.log.NPAUserInfoRequestLog;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;

/**
 * NexonAnalytics 인스턴스 이며, 로그 호출 함수 및 기타 기능 함수를 제공함.
 */
public enum NPAnalytics {
  /**
   * NPAnalytics 싱글톤 인스턴스.
   */
  INSTANCE;
  private NPAMsgHandlerThread msgHandlerThread;

  /**
   * NPAnalytics 생성자.
   *
   * @see #INSTANCE
   */
  NPAnalytics() {
    // The enum constructor runs once when INSTANCE is created. The handler thread is therefore
    // started before any public method can use msgHandlerThread.
    if (msgHandlerThread == null) {
      msgHandlerThread = NPAMsgHandlerThread.getInstance();
      msgHandlerThread.startAndWait();
    }
  }

  /**
   * NPAnalytics의 객체를 반환.
   *
   * @return NPAnalytics 객체
   */
  public static NPAnalytics getInstance() {
    // This is the same object as INSTANCE, and getting it also starts the handler thread on first
    // use.
    return INSTANCE;
  }

  /**
   * 사용자 추가 정보를 설정.
   *
   * @param key      키
   * @param value    객체
   * @param callback 콜백
   */
  public void assignInfoUser(String key, Object value,
                             final NPACallbackManager.Callback callback) {
    NPALogger.i("AssignInfoUser() called by NexonAnalyticsSDK");

    // Check initialize.
    if (!NPAStateManager.getInstance().isReadyState()) {
      // Every public enqueue and set method follows the same order: ready check, then parameter
      // checks, then building the log, then attaching the callback, then the hand-off. Each early
      // return reports through the callback.
      NPACallbackManager.getInstance().callbackHandler(callback,
          NXToyErrorCode.NXLOG_NOT_INITIALIZE);
      return;
    }

    // Check to parameter key value at AssignInfoUserField.
    if (NPAEmptyUtil.isNullOrEmpty(key)) {
      NPACallbackManager.getInstance().callbackHandler(callback,
          NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE);
      return;
    } else if (NPAEmptyUtil.isNull(value)) {
      NPACallbackManager.getInstance().callbackHandler(callback,
          NXToyErrorCode.NXLOG_INVALID_PARAMETER_VALUE_INFO);
      return;
    }


    // Check and get created info user log body.
    NXPLog userInfoLog = NPAnalyticsManager.getInstance().getInfoUserLog(key, value);
    // A null log means the manager rejected this key and value pair, and that is reported as the
    // generic INVALID_PARAMETER.
    if (NPAEmptyUtil.isNull(userInfoLog)) {
      NPACallbackManager.getInstance().callbackHandler(callback,
          NXToyErrorCode.NXLOG_INVALID_PARAMETER);
      return;
    }
    userInfoLog.setCallback(callback);
    // Code 10 is used only for user info logs. The callback is attached before the hand-off so the
    // handler thread can report the result.
    msgHandlerThread.onHandledLog(10,
        userInfoLog);
  }

  /**
   * 개발용 로그 전송.
   *
   * @param level level
   * @param msg   로그 메시지
   */
  public void enqueueDevLog(int level, String msg,
                            final NPACallbackManager.Callback callback) {
    NPALogger.i("EnqueueDevLog() called by NexonAnalyticsSDK");

    // Check initialize.
    if (!NPAStateManager.getInstance().isReadyState()) {
      NPACallbackManager.getInstance().callbackHandler(callback,
          NXToyErrorCode.NXLOG_NOT_INITIALIZE);
      return;
    }

    NXPLog devLog = NPAnalyticsManager.getInstance().getDevLog(level, msg);
    devLog.setCallback(callback);

    // Code 7 is shared by the dev, error, funnel, custom, only-once, nx, stage and system info
    // logs.
    msgHandlerThread.onHandledLog(7, devLog);
  }

  /**
   * 에러 로그 전송.
   *
   * @param errKey errKey
   * @param errMsg 로그 메시지
   */
  public void enqueueErrorLog(int errKey, String errMsg,
                              final NPACallbackManager.Callback callback) {
    NPALogger.i("EnqueueErrorLog() called by NexonAnalyticsSDK");

    // Check initialize.
    if (!NPAStateManager.getInstance().isReadyState()) {
      NPACallbackManager.getInstance().callbackHandler(callback,
          NXToyErrorCode.NXLOG_NOT_INITIALIZE);
      return;
    }

    NXPLog errorLog = NPAnalyticsManager.getInstance().getErrorLog(errKey, errMsg);
    errorLog.setCallback(callback);
    msgHandlerThread.onHandledLog(7, errorLog);
  }

  /**
   * 분석 로그 전송.
   *
   * @param step     진행 상태
   * @param funnelID 분석 아이디
   */
  public void enqueueFunnelLog(String step, String funnelID,
                               final NPACallbackManager.Callback callback) {
    NPALogger.i("EnqueueFunnelLog() called by NexonAnalyticsSDK");

    // Check initialize.
    if (!NPAStateManager.getInstance().isReadyState()) {
      NPACallbackManager.getInstance().callbackHandler(callback,
          NXToyErrorCode.NXLOG_NOT_INITIALIZE);
      return;
    }

    NXPLog funnelLog = NPAnalyticsManager.getInstance().getFunnelLog(step, funnelID);
    funnelLog.setCallback(callback);
    msgHandlerThread.onHandledLog(7, funnelLog);
  }

  /**
   * 커스텀 로그 전송.
   *
   * @param key key
   * @param log 로그 메시지
   */
  public void enqueueLog(String key, String log, final NPACallbackManager.Callback callback) {
    NPALogger.i("EnqueueLog() called by NexonAnalyticsSDK");

    // Check initialize.
    if (!NPAStateManager.getInstance().isReadyState()) {
      NPACallbackManager.getInstance().callbackHandler(callback,
          NXToyErrorCode.NXLOG_NOT_INITIALIZE);
      return;
    }

    NXPLog customLog = NPAnalyticsManager.getInstance().getCustomLog(key, log);
    customLog.setCallback(callback);
    msgHandlerThread.onHandledLog(7, customLog);
  }

  /**
   * 한 번만 전송할 수 있는 로그.
   *
   * @param key key
   * @param log 로그 메시지
   * @see #enqueueLog(String, String, NPACallbackManager.Callback)
   */
  public void enqueueLogOnlyOnce(String key, String log,
                                 final NPACallbackManager.Callback callback) {
    NPALogger.i("EnqueueLogOnlyOnce() called by NexonAnalyticsSDK");

    // Check initialize.
    if (!NPAStateManager.getInstance().isReadyState()) {
      NPACallbackManager.getInstance().callbackHandler(callback,
          NXToyErrorCode.NXLOG_NOT_INITIALIZE);
      return;
    }

    // The key passed here is also the one checkAndSetOnlyOnceType marks, so the once-only rule
    // applies per key.
    NPAOnlyOnceLog onlyOnceLog = NPAnalyticsManager.getInstance().getOnlyOnceLog(key, log);

    // Check to has only once feature type.
    boolean hasOnlyOnceFtrType = onlyOnceLog.getSummaryType() == 2;
    if (hasOnlyOnceFtrType) {
      // Check to already has only once type, and mark to only once type to log.
      if (!onlyOnceLog.checkAndSetOnlyOnceType(key)) {
        NPALogger.w("Containers already have that type! Type : " + key);
        NPACallbackManager.getInstance().callbackHandler(callback,
            NXToyErrorCode.SUCCESS);
        return;
      }
    }

    onlyOnceLog.setCallback(callback);
    msgHandlerThread.onHandledLog(7, onlyOnceLog);
  }

  /**
   * 커스텀 로그 전송.
   *
   * @param key key
   * @param log 로그 메시지
   * @see #enqueueLog(String, String, NPACallbackManager.Callback)
   */
  public void enqueueNxLog(String key, String log,
                           final NPACallbackManager.Callback callback) {
    NPALogger.i("EnqueueNxLog() called by NexonAnalyticsSDK");

    // Check initialize.
    if (!NPAStateManager.getInstance().isReadyState()) {
      NPACallbackManager.getInstance().callbackHandler(callback,
          NXToyErrorCode.NXLOG_NOT_INITIALIZE);
      return;
    }

    // This builds the log with getCustomLog and passes 7, exactly as enqueueLog does. Only the
    // logcat message differs.
    NXPLog nxLog = NPAnalyticsManager.getInstance().getCustomLog(key, log);
    nxLog.setCallback(callback);
    msgHandlerThread.onHandledLog(7, nxLog);
  }

  /**
   * 스테이지 로그 전송.
   *
   * @param start 스테이지 시작 여부
   * @param stage 진행 스테이지
   */
  public void enqueueStageLog(int start, String stage, final NPACallbackManager.Callback callback) {
    NPALogger.i("EnqueueStageLog() called by NexonAnalyticsSDK");

    // Check initialize.
    if (!NPAStateManager.getInstance().isReadyState()) {
      NPACallbackManager.getInstance().callbackHandler(callback,
          NXToyErrorCode.NXLOG_NOT_INITIALIZE);
      return;
    }

    NXPLog stageLog = NPAnalyticsManager.getInstance().getStageLog(start, stage);
    stageLog.setCallback(callback);
    msgHandlerThread.onHandledLog(7, stageLog);
  }

  /**
   * 시스템 정보 로그 전송.
   *
   * @param jsonBody 로그 메시지
   */
  public void enqueueSystemInfoLog(Object jsonBody,
                                   final NPACallbackManager.Callback callback) {
    NPALogger.i("EnqueueSystemInfoLog() called by NexonAnalyticsSDK");

    // Check initialize.
    if (!NPAStateManager.getInstance().isReadyState()) {
      NPACallbackManager.getInstance().callbackHandler(callback,
          NXToyErrorCode.NXLOG_NOT_INITIALIZE);
      return;
    }

    // Check on meta info setting.
    if (!NPASystemInfo.getInstance().isSystemSnapshotOn()) {
      NPACallbackManager.getInstance().callbackHandler(callback,
          NXToyErrorCode.NXLOG_META_OFF_SEND_LOG);
      return;
    }

    NXPLog systemInfoLog =
        NPAnalyticsManager.getInstance().getSystemSnapshotLog(jsonBody);
    if (NPAEmptyUtil.isNull(systemInfoLog)) {
      NPACallbackManager.getInstance().callbackHandler(callback,
          NXToyErrorCode.NXLOG_INVALID_PARAMETER);
      return;
    }

    systemInfoLog.setCallback(callback);
    msgHandlerThread.onHandledLog(7, systemInfoLog);
  }

  /**
   * 일반 필드 Value값 반환.
   *
   * @param key 일반 필드 Key
   * @return Common 일반 필드 Value
   */
  public String getCommonField(final String key) {
    if (!NPAStateManager.getInstance().isReadyState()) {
      // A null return means either that the SDK is not ready yet or that the manager returned null
      // for this key.
      return null;
    }

    return NPAnalyticsManager.getInstance().getFieldValue(key);
  }

  /**
   * DevLog 로그 레벨 반환.
   *
   * @return 로그 레벨
   */
  public int getDevLogLevel() {
    // Works before initialize, because it reads the level straight from NPALogInfo.
    return NPALogInfo.getInstance().getDevLogLevel();
  }

  /**
   * {처리결과:{전송내용결과}}
   *
   * @return 처리결과 Map
   */
  public Map<String, Object> getProcessingResult() {
    NPALogger.i("getProcessingResult() called by NexonAnalyticsSDK");

    // There is no ready check, so this can be called at any state.
    return NPALogProcessingResult.getInstance().getProcessingResult();
  }

  /**
   * Analytics 실행에 필요한 초기화 수행.
   *
   * @param application Application
   * @param clientInfo  초기화 데이터 구조
   */
  public void initialize(Application application, final NPAGameClientInfo clientInfo) {
    // The logcat level is set before the already-ready check, so it is applied again even on a
    // repeated call that returns early.
    NPALogger.initLogcatLevel(application.getPackageManager());

    //  Check and set current state info.
    if (NPAStateManager.getInstance().isReadyState()) {
      // A repeated initialize returns without any callback or error code. Callers get no signal
      // apart from this log line.
      NPALogger.e("NexonAnalytics is already initializing!");
      return;
    }
    // The state moves to 1 before the manager's initialize call. It becomes -1 if that call fails
    // and becomes 2 only after the initialize log has been handed to the handler thread.
    NPAStateManager.getInstance().setCurrentState(1);

    NPALogger.i("Initialize() called by NexonAnalytics");
    // Check to initialize fail.
    if (false == NPAnalyticsManager.getInstance().initialize(application, clientInfo)) {
      // Failed initialize game client info.
      NPAStateManager.getInstance().setCurrentState(-1);
      return;
    }

    // Get to create initialize log body.
    NPAInitializeLog initLog = NPAnalyticsManager.getInstance().getInitializeLog();
    Map<String, Object> customConfig = clientInfo.customConfig;
    // A non-null map gives 1 even when the map is empty.
    int msgArg1 = customConfig == null ? 0 : 1;

    if (msgArg1 == 1) {
      initLog.setCustomConfig(customConfig);
    }

    // Send to enqueue initialize log.
    msgHandlerThread.onHandledLog(msgArg1, initLog);
    // Succeed enqueue initialize log and complete initialize.
    NPAStateManager.getInstance().setCurrentState(2);
  }

  /**
   * 일반 필드 전송 필터 설정.
   * 다음의 필터링 대상 설정시 true, 아닌 경우 false 리턴
   *
   * @param filterField 일반 필드 필터링 대상
   * @param filterType  일반 필드 필터링 유형
   * @return 일반 필드 필터링 대상 설정 여부
   */
  public boolean presetCommonFieldFilter(String filterField,
                                         NPALogFieldFilterType filterType) {
    // There is no ready check, so filters can be preset before initialize is called.
    return NPALogFilterManager.INSTANCE.addFilterKey(filterField, filterType);
  }

  /**
   * 일반 필드에 외부에서 세팅한 추가 항목 삭제.
   *
   * @param fieldName 삭제할 일반 필드명
   */
  public void removeExtraCommonField(String fieldName,
                                     final NPACallbackManager.Callback callback) {
    NPALogger.i("RemoveExtraCommonField() called by NexonAnalyticsSDK");

    // Check initialize.
    if (!NPAStateManager.getInstance().isReadyState()) {
      NPACallbackManager.getInstance().callbackHandler(callback,
          NXToyErrorCode.NXLOG_NOT_INITIALIZE);
      return;
    }

    // Check to parameter key value at Remove Common Field.
    if (NPAEmptyUtil.isNullOrEmpty(fieldName)) {
      NPACallbackManager.getInstance().callbackHandler(callback,
          NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE);
      return;
    }

    // The single-argument getExtraCommonInfo and code 14 remove a field. The two-argument form
    // with code 13 in setExtraCommonField adds one.
    NXPLog removeCmnFieldLog = NPAnalyticsManager.getInstance().getExtraCommonInfo(fieldName);
    if (NPAEmptyUtil.isNull(removeCmnFieldLog)) {
      NPACallbackManager.getInstance().callbackHandler(callback,
          NXToyErrorCode.NXLOG_INVALID_PARAMETER);
      return;
    }

    removeCmnFieldLog.setCallback(callback);
    msgHandlerThread.onHandledLog(14,
        removeCmnFieldLog);
  }

  /**
   * AssignInfoUser 기능을 이용해서 세팅한 모든 추가 사용자 정의 항목 지우기 (userinfo)
   */
  public void removeInfoUserLogBody(final NPACallbackManager.Callback callback) {
    NPALogger.i("RemoveInfoUserLogBody() called by NexonAnalyticsSDK");

    // Check initialize.
    if (!NPAStateManager.getInstance().isReadyState()) {
      NPACallbackManager.getInstance().callbackHandler(callback,
          NXToyErrorCode.NXLOG_NOT_INITIALIZE);
      return;
    }

    // The empty log carries only the callback. The message code 11 tells the handler thread to
    // clear every field set through assignInfoUser.
    NXPLog nullLog = new NXPLog();
    nullLog.setCallback(callback);
    msgHandlerThread.onHandledLog(11,
        nullLog);
  }

  /**
   * 로그 전송주기 설정.
   *
   * @param logSendPeriodValue 설정할 로그 전송 주기 값
   * @param timeUnit           설정할 로그 전송 주기의 Time Unit
   * @return 설정 여부
   */
  public boolean restartLogSender(long logSendPeriodValue, TimeUnit timeUnit) {
    // Check initialize.
    if (!NPAStateManager.getInstance().isReadyState()) {
      return false;
    }

    NPARequestLog nullLog = NPAnalyticsManager.getInstance()
        .getLogSendInfo(logSendPeriodValue, timeUnit);
    if (NPAEmptyUtil.isNull(nullLog)) {
      return false;
    }

    // A true result means the new period was handed to the handler thread, not that the sender has
    // already restarted. No callback is involved. False means the SDK is not ready or the manager
    // returned no log for this period and unit.
    msgHandlerThread.onHandledLog(12, nullLog);
    NPALogger.i("NexonAnalyticsSDK call to restart LogSender period!");
    return true;
  }

  /**
   * 게임에서 현재 게임의 상태를 저장하는 책임.<br>
   * 이 메소드로 저장된 값은 nasdk_gamestate 항목으로 추가됨.
   *
   * @param gameState 현재 게임 상태
   */
  public void setCurrGameState(String gameState, final NPACallbackManager.Callback callback) {
    NPALogger.i("SetCurrGameState() called by NexonAnalyticsSDK");

    // Check initialize.
    if (!NPAStateManager.getInstance().isReadyState()) {
      NPACallbackManager.getInstance().callbackHandler(callback,
          NXToyErrorCode.NXLOG_NOT_INITIALIZE);
      return;
    }

    // The key is fixed, so each call replaces the value stored under nasdk_gamestate. gameState is
    // not checked here, and a null log from the manager is the only rejection.
    NXPLog curGameStateLog = NPAnalyticsManager.getInstance()
        .getExtraBodyInfo("nasdk_gamestate", gameState);

    if (NPAEmptyUtil.isNull(curGameStateLog)) {
      NPACallbackManager.getInstance().callbackHandler(callback,
          NXToyErrorCode.NXLOG_INVALID_PARAMETER);
      return;
    }

    curGameStateLog.setCallback(callback);
    msgHandlerThread.onHandledLog(6,
        curGameStateLog);
  }

  /**
   * The app's locale, sent in the header of every log from now on.
   *
   * @param appLocale locale code
   */
  public void setAppLocale(String appLocale) {
    NPASystemInfo.getInstance().setAppLocale(appLocale);
  }

  /**
   * 개발자용 디버깅 로그 레벨 설정.
   *
   * @param level 로그 레벨
   */
  public void setDevLogLevel(final int level,
                             final NPACallbackManager.Callback callback) {
    NPALogger.i("setDevLogLevel() called by NexonAnalyticsSDK, Set Level : " + level);
    // The level is stored without a range check and without requiring initialize. The callback
    // always receives SUCCESS.
    NPALogInfo.getInstance().setDevLogLevel(level);
    NPACallbackManager.getInstance().callbackHandler(callback,
        NXToyErrorCode.SUCCESS);
  }

  /**
   * 일반 필드에 필드 추가.<br>
   * 기존의 일반 필드와 함께 사용자가 지정한 필드가 전송 됨.
   *
   * @param fieldName 추가할 일반 필드명
   * @param buffer    저장값
   */
  public void setExtraCommonField(String fieldName, String buffer,
                                  final NPACallbackManager.Callback callback) {
    NPALogger.i("SetExtraCommonField() called by NexonAnalyticsSDK");

    // Check initialize.
    if (!NPAStateManager.getInstance().isReadyState()) {
      NPACallbackManager.getInstance().callbackHandler(callback,
          NXToyErrorCode.NXLOG_NOT_INITIALIZE);
      return;
    }

    // Check to parameter key value at Add Common Field.
    if (NPAEmptyUtil.isNullOrEmpty(fieldName)) {
      NPACallbackManager.getInstance().callbackHandler(callback,
          NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE);
      return;
    }
    // An empty buffer is rejected with the same VALUE_INFO code as null.
    if (NPAEmptyUtil.isNullOrEmpty(buffer)) {
      NPACallbackManager.getInstance().callbackHandler(callback,
          NXToyErrorCode.NXLOG_INVALID_PARAMETER_VALUE_INFO);
      return;
    }

    NXPLog addCmnFieldLog =
        NPAnalyticsManager.getInstance().getExtraCommonInfo(fieldName, buffer);
    if (NPAEmptyUtil.isNull(addCmnFieldLog)) {
      NPACallbackManager.getInstance().callbackHandler(callback,
          NXToyErrorCode.NXLOG_INVALID_PARAMETER);
      return;
    }
    addCmnFieldLog.setCallback(callback);
    msgHandlerThread.onHandledLog(13,
        addCmnFieldLog);
  }

  /**
   * 사용자 Extra 정보 설정.
   *
   * @param key      키
   * @param buffer   버퍼
   * @param callback 콜백
   */
  public void setUserExtraInfo(String key, String buffer,
                               final NPACallbackManager.Callback callback) {
    NPALogger.i("SetUserExtraInfo() called by NexonAnalyticsSDK");

    // Check initialize.
    if (!NPAStateManager.getInstance().isReadyState()) {
      NPACallbackManager.getInstance().callbackHandler(callback,
          NXToyErrorCode.NXLOG_NOT_INITIALIZE);
      return;
    }

    // Check to parameter key value at Add Extra Info.
    if (NPAEmptyUtil.isNullOrEmpty(key)) {
      NPACallbackManager.getInstance().callbackHandler(callback,
          NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE);
      return;
    } else if (NPAEmptyUtil.isNull(buffer)) {
      NPACallbackManager.getInstance().callbackHandler(callback,
          NXToyErrorCode.NXLOG_INVALID_PARAMETER_VALUE_INFO);
      return;
    }

    NXPLog userExtraLog = NPAnalyticsManager.getInstance().getUserExtraInfoLog(key, buffer);
    if (NPAEmptyUtil.isNull(userExtraLog)) {
      NPACallbackManager.getInstance().callbackHandler(callback,
          NXToyErrorCode.NXLOG_INVALID_PARAMETER);
      return;
    }

    userExtraLog.setCallback(callback);
    // Code 5 is used only for user extra info. Code 4 in setUserInfo and code 6 in
    // setCurrGameState are likewise used by a single method each.
    msgHandlerThread.onHandledLog(5,
        userExtraLog);
  }

  /**
   * 사용자 정보 설정.
   *
   * @param userInfo 사용자 정보
   */
  public void setUserInfo(final NPAUserInfo userInfo) {
    NPALogger.i("SetUserInfo() called by NexonAnalyticsSDK");

    // Check initialize.
    if (!NPAStateManager.getInstance().isReadyState()) {
      // When the SDK is not ready, this returns silently because there is no callback to report
      // NOT_INITIALIZE.
      return;
    }

    NPAUserInfoRequestLog reqLog = NPAnalyticsManager.getInstance().getUserInfoRequestLog(userInfo);
    msgHandlerThread.onHandledLog(4, reqLog);
  }

  /**
   * 개발자용 디버깅 로그 레벨 정의.
   */
  public interface DevLogLevel {
    /**
     * 로그 레벨 - 끄기.
     */
    int OFF = 99999;

    /**
     * 로그 레벨 - 자세히 추적.
     */
    int TRACE = 1;

    /**
     * 로그 레벨 - 디버깅에 필요한 로그.
     */
    int DEBUG = 2;

    /**
     * 로그 레벨 - 잘 알고 있어야 할 로그.
     */
    int INFO = 3;

    /**
     * 로그 레벨 - 경고 로그.
     */
    int WARN = 4;

    /**
     * 로그 레벨 - 오류 로그.
     */
    int ERROR = 5;

    /**
     * 로그 레벨 - 심각한 오류 로그.
     */
    int FATAL = 6;
  }
}
