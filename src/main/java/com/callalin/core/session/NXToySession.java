package com.callalin.core.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.model.NXToyTerm;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user as the toy layer keeps it. Stored as JSON (Gson) by NXToySessionManager and
 * by the in-app account cache. Two sessions are equal when they are the same user (userId).
 */
public class NXToySession implements Cloneable {
    private String userId = "";
    private String nptoken = "";
    private int type = NXToyLoginType.LoginTypeNotLogined.getValue();
    private String sessionToken = "";
    private String npaCode = "";
    private String umKey = "";
    private long nexonSn;
    private int nexonAuthLevel;
    private String nexonNickName;
    private String emailId;
    private String maskedEmailId;
    private String displayName;
    private String externalAuthId;
    private NXPSignInResultType signInResultType = NXPSignInResultType.None;
    private String platformUserIdForAutoSignIn = "";
    private long memberSNForAutoSignIn;
    private boolean isBindBeanfun;
    private NJUserInfo njUserInfo;
    private ArenaUserInfo arenaUserInfo;
    private List<NXToyTerm> loginTermsList = new ArrayList<>();

    public static class NJUserInfo {
        public long memberSN;
    }

    public static class ArenaUserInfo {
        public long globalUserNo;
    }

    @NonNull
    public String getUserId() { return userId == null ? "" : userId; }

    @NonNull
    public String getNptoken() { return nptoken == null ? "" : nptoken; }

    public int getType() { return type; }

    public String getSessionToken() { return sessionToken; }

    public String getNpaCode() { return npaCode; }

    public String getUMKey() { return umKey; }

    public long getNexonSn() { return nexonSn; }

    public int getNexonAuthLevel() { return nexonAuthLevel; }

    public String getNexonNickName() { return nexonNickName; }

    @Nullable
    public String getEmailId() { return emailId; }

    public String getMaskedEmailId() { return maskedEmailId; }

    @Nullable
    public String getDisplayName() { return displayName; }

    public String getExternalAuthId() { return externalAuthId; }

    @NonNull
    public NXPSignInResultType getSignInResultType() {
        return signInResultType == null ? NXPSignInResultType.None : signInResultType;
    }

    public String getPlatformUserIdForAutoSignIn() { return platformUserIdForAutoSignIn; }

    public long getMemberSNForAutoSignIn() { return memberSNForAutoSignIn; }

    public boolean isBindBeanfun() { return isBindBeanfun; }

    public NJUserInfo getNjUserInfo() { return njUserInfo; }

    public ArenaUserInfo getArenaUserInfo() { return arenaUserInfo; }

    @NonNull
    public List<NXToyTerm> getLoginTermsList() { return loginTermsList == null ? new ArrayList<>() : loginTermsList; }

    /**
     * The same session with another token.
     */
    @NonNull
    public NXToySession copyWith(String npToken) {
        try {
            NXToySession copy = (NXToySession) clone();
            copy.nptoken = npToken;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NXToySession && getUserId().equals(((NXToySession) other).getUserId());
    }

    @Override
    public int hashCode() {
        return getUserId().hashCode();
    }
}
