package kr.co.callalin.npaccount.web;

import android.app.Activity;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.web.listener.GSWebListener;
import kr.co.callalin.npaccount.web.result.NXPToyWebResult;
import kr.co.callalin.toy.android.ui.web.INXPWeb;
import kr.co.callalin.toy.android.ui.web.NXPWebFragment;
import kr.co.callalin.toy.android.ui.web.NXPWebViewListener;

/**
 * Each instance wraps one web fragment and registers in a static cache under an id. findWebById
 * can find it until the fragment reports close.
 */
@Deprecated
public class NXPWeb {

    /**
     * Shared by all instances. An entry is removed only in the fragment's close callback, so a web
     * that is never closed stays cached.
     */
    private static NXPWebCache webCache = new NXPWebCache();

    private INXPWeb web;
    private int webId;

    private NPCloseListener closeListener;
    private GSWebListener onFinishedLoadingListener;
    private GSWebListener onReceivedErrorListener;
    private GSWebListener onStartedLoadingListener;

    /**
     * <h2>NXPWeb 객체를 NXPWebCache에 저장한다.</h2>
     * @param webSettings 로드할 NXPWebSettings 객체
     */
    public static NXPWeb create(@Nullable NXPWebSettings webSettings) {
        // The constructor is private, so every instance created here is also added to the cache.
        ToyLog.d("create webSettings : " + webSettings);
        NXPWeb web = new NXPWeb(webSettings);
        webCache.addToCache(web);
        return web;
    }

    /**
     * <h2>web Fragment를 생성한다.</h2>
     * @param webSettings 로드할 NXPWebSettings 객체
     */
    private NXPWeb(NXPWebSettings webSettings) {
        // The listeners forward to fields that are read when each event fires. Setters called
        // after create therefore still take effect.
        INXPWeb web = NXPWebFragment.newInstance(webSettings);

        web.setWebViewListener(new NXPWebViewListener() {
            @Override
            public void onFinishedLoading(String url) {
                ToyLog.d("onFinishedLoading : " + url);
                dispatchFinishedLoadingCallback(url);
            }

            @Override
            public void onReceivedError(NXPToyWebResult result) {
                ToyLog.d("onReceivedError : " + result);
                dispatchReceivedErrorCallback(result);
            }

            @Override
            public void onStartedLoading(String url) {
                ToyLog.d("onStartedLoading : " + url);
                dispatchStartedLoadingCallback(url);
            }
        });

        web.setCloseListener(new NPCloseListener() {
            @Override
            public void onClose(NXToyCloseResult nxToyCloseResult) {
                ToyLog.d("onClose : " + nxToyCloseResult);
                // The requestTag is overwritten only when a close listener is set. The cache entry
                // is removed either way.
                if (closeListener != null) {
                    nxToyCloseResult.requestTag = NXToyRequestTag.InAppWebView.getValue();
                    closeListener.onClose(nxToyCloseResult);
                }
                // webId is assigned by addToCache after the constructor returns. It is read only
                // when close fires, so it holds the assigned id by then.
                webCache.removeFromCache(webId);
            }

        });

        this.web = web;
    }

    /**
     * <h2>LoadingFinished Callback 호출</h2>
     * @param url 현재 로드한 URL
     */
    private void dispatchFinishedLoadingCallback(String url) {
        if (onFinishedLoadingListener == null) {
            return;
        }

        NXPToyWebResult result = new NXPToyWebResult();
        // A fresh result is built for each event, always tagged InAppWebView.
        result.result.url = url;
        result.requestTag = NXToyRequestTag.InAppWebView.getValue();
        onFinishedLoadingListener.onResult(result);
    }

    /**
     * <h2>ReceivedError Callback 호출</h2>
     * @param result 에러 결과
     */
    private void dispatchReceivedErrorCallback(NXPToyWebResult result) {
        if (onReceivedErrorListener == null) {
            return;
        }
        // Changes the tag on the caller's result object before forwarding it.
        result.requestTag = NXToyRequestTag.InAppWebView.getValue();
        onReceivedErrorListener.onResult(result);
    }

    /**
     * <h2>StartedLoading Callback 호출</h2>
     * @param url 현재 로드되는 URL
     */
    private void dispatchStartedLoadingCallback(String url) {
        if (onStartedLoadingListener == null) {
            return;
        }

        NXPToyWebResult result = new NXPToyWebResult();
        result.result.url = url;
        result.requestTag = NXToyRequestTag.InAppWebView.getValue();
        onStartedLoadingListener.onResult(result);
    }

    /**
     * <h2>web 로드</h2>
     * @param url 현재 로드할 URL
     */
    public void load(String url) {
        if (NXStringUtil.isNull(url)) {
            ToyLog.d("url is null or empty.");
            return;
        }

        if (web == null) {
            ToyLog.d("Web is null. Cannot load " + url);
            return;
        }

        ToyLog.d("NXPWeb load url. url : " + url);
        web.load(url);
    }

    /**
     * <h2>특정 web을 show한다.</h2>
     * @param activity 현재 web을 load할 activity
     * @param target 현재 load할 url
     */
    public void show(@NonNull Activity activity, String target) {
        if (web == null) {
            ToyLog.d("Cannot show web. Web is null");
            return;
        }
        ToyLog.d("show web, url : " + target);
        web.show(activity, target);
    }

    /**
     * <h2>특정 web을 show한다.</h2>
     * @param activity 현재 web을 load할 activity
     * @param request 현재 load할 GSInAppWebRequestInfo 객체
     */
    public void show(@NonNull Activity activity, GSInAppWebRequestInfo request) {
        if (web == null) {
            ToyLog.d("Cannot show web. Web is null");
            return;
        }
        ToyLog.d("show web, request : " + request);
        web.show(activity, request);
    }

    /**
     * <h2>web 로드</h2>
     * @param request 현재 로드할 GSInAppWebRequestInfo 객체
     */
    public void load(GSInAppWebRequestInfo request) {
        if (request == null) {
            ToyLog.d("request is null.");
            return;
        }

        if (web == null) {
            ToyLog.d("Web is null. Cannot load request : " + request);
            return;
        }

        ToyLog.d("Load request : " + request);
        web.load(request);
    }

    /**
     * <h2>해당 web이 뒤로가기가 가능한지 확인한다.</h2>
     * @return canGoBack이 가능한지 확인
     */
    public boolean canGoBack() {
        if (web == null) {
            ToyLog.d("Failed to check canGoBack. Web is null");
            return false;
        }
        boolean canGoBack = web.canGoBack();
        ToyLog.d("canGoBack : " + (canGoBack ? "true" : "false"));
        return canGoBack;
    }

    /**
     * <h2>현재 web을 종료한다.</h2>
     */
    public void close() {
        // Does not touch the cache. Removal happens in the close listener installed by the
        // constructor.
        if (web != null) {
            web.close();
        }
    }

    /**
     * <h2>현재 web이 가진 NXPWebSettings를 반환한다.</h2>
     * @return 현재 web이 가진 NXPWebSettings
     */
    public NXPWebSettings getWebSettings() {
        if (web == null) {
            ToyLog.d("Cannot get webSettings. Web is null");
            return null;
        }
        return web.getWebSettings();
    }

    /**
     * <h2>이전 페이지로 돌아간다.</h2>
     */
    public void goBack() {
        if (web == null) {
            ToyLog.d("Cannot go back. Web is null");
            return;
        }

        ToyLog.d("goBack");
        web.goBack();
    }

    public void setCloseListener(NPCloseListener listener) {
        this.closeListener = listener;
    }

    public void setOnFinishedLoadingListener(GSWebListener listener) {
        this.onFinishedLoadingListener = listener;
    }

    public void setOnReceivedErrorListener(GSWebListener listener) {
        this.onReceivedErrorListener = listener;
    }

    public void setOnStartedLoadingListener(GSWebListener listener) {
        this.onStartedLoadingListener = listener;
    }


    /**
     * <h2>현재 web이 가진 NXPWebSettings를 설정한다.</h2>
     * @param webSettings 현재 web이 가지게 될 NXPWebSettings
     */
    public void setWebSettings(NXPWebSettings webSettings) {
        if (webSettings == null) {
            ToyLog.d("Failed setWebSettings. webSettings is null");
            return;
        }
        if (web == null) {
            ToyLog.d("Cannot set webSettings. Web is null");
            return;
        }

        web.setWebSettings(webSettings);
    }


    /**
     * <h2>SparseArray를 가진 NXPWeb 객체를 Cache 한다.</h2>
     */
    private static class NXPWebCache {

        /**
         * Ids come from a pre-increment, so the first web gets 1 and 0 is never assigned. Ids are
         * not reused after removal.
         */
        private int lastWebId = 0;
        private SparseArray<NXPWeb> cachedWebs = new SparseArray<>();

        /**
         * <h2>SparseArray를 가진 NXPWeb 객체에 데이터 추가</h2>
         * @param web NXPWeb 객체
         */
        private void addToCache(NXPWeb web) {
            // Assigned here, after construction. The close listener depends on this field being
            // set before close fires.
            web.webId = ++lastWebId;
            cachedWebs.put(web.webId, web);
        }

        /**
         * <h2>id를 key로 가진 NXPWeb 객체를 반환한다.</h2>
         * @param id web의 id
         * @return id를 SparseArray Key로 가진 특정 NXPWeb 객체
         */
        private NXPWeb get(int id) {
            return cachedWebs.get(id);
        }

        /**
         * <h2>SparseArray로부터 id를 key로 가진 NXPWeb 객체를 삭제</h2>
         * @param id NXPWeb 객체를 Cache로부터 삭제하기 위한 SparseArray 키 값
         */
        private void removeFromCache(int id) {
            cachedWebs.remove(id);
        }
    }

    /**
     * <h2>webId를 키 값으로 가진 NXPWeb 객체를 반환한다.</h2>
     * @param webId NXPWeb 객체를 반환하기 위한 SparseArray 키 값
     */
    public static NXPWeb findWebById(int webId) {
        // Returns null for an id that was never assigned or whose web has already closed.
        return webCache.get(webId);
    }
}
