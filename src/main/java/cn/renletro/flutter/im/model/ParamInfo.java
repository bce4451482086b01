/*
 * Plain holder filled by one of the constructors, each setting one group of fields; fields a
 * constructor leaves out stay null.
 */
package cn.renletro.flutter.im.model;

/**
 * Launch parameters that MainActivity.parseParam gathers and TIMPlugin sends to Flutter as
 * "launcher_param". Gson writes only the fields that are set.
 */
public class ParamInfo {
  public String download;
  public String prepayId;
  public String appId;
  public String agent;
  public String phone;
  public String clubId;
  public String clubName;
  public String debugStr;
  public String gameName;
  /**
   * No constructor sets peer or token; only direct assignment does.
   */
  public String peer;
  public String token;
  public String uniAppId;
  public String uniAppData;

  public ParamInfo() {
  }

  public ParamInfo(String download) {
    this.download = download;
  }

  public ParamInfo(String prepayId, String appId) {
    this.prepayId = prepayId;
    this.appId = appId;
  }

  /**
   * The eight-argument form sets every field except download, prepayId, appId, peer and token.
   */
  public ParamInfo(String agent, String phone, String clubId, String clubName, String debugStr,
                   String gameName, String uniAppId, String uniAppData) {
    this.agent = agent;
    this.phone = phone;
    this.clubId = clubId;
    this.clubName = clubName;
    this.debugStr = debugStr;
    this.gameName = gameName;
    this.uniAppId = uniAppId;
    this.uniAppData = uniAppData;
  }
}
