package com.callalin.platform.ui.community.models;

import java.util.List;

/**
 * 커뮤니티 정보: read from the community server's answer (NXPGetCommunityResponse JSON); its
 * callers read it both as properties and through getters.
 */
public class NUICommunityInfo {
  private long communityId;
  private String userTitle;
  private String languageCode;
  private List<String> countryCodes;
  private String alias;
  private NUICommunityHome communityHome;
  private List<NUICommunityInfo> regionChangeList;

  public long getCommunityId() {
    return communityId;
  }

  public String getUserTitle() {
    return userTitle;
  }

  public String getLanguageCode() {
    return languageCode;
  }

  public List<String> getCountryCodes() {
    return countryCodes;
  }

  public String getAlias() {
    return alias;
  }

  public NUICommunityHome getCommunityHome() {
    return communityHome;
  }

  public List<NUICommunityInfo> getRegionChangeList() {
    return regionChangeList;
  }
}
