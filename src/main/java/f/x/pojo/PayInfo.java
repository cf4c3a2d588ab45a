/*
 * Parses a payment request JSON string into fields and keeps the raw text for later use. The
 * constructor reads ten keys in a fixed order, then looks for three optional groups:
 * goodsId/goodsCount, ext, and goodsName/goodsDesc. getPayOrderId builds a new id on every call
 * from passport, the clock and a random number. toJsonString sends back only serverID, os and
 * passport.
 */
package f.x.pojo;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfo {
	/**
	 * Constant "android" for each instance; toJsonString sends it under "os".
	 */
	private final String os = "android";
	private String paramJson;
	private String localId;
	private String passport;
	private String serverName;
	private String roleId;
	private String roleName;
	private String vipLevel;
	private String amount;
	private String yuanbao;
	private String roleLevel;
	private String serverID;
	/**
	 * Stay "0" when the request has no goodsId.
	 */
	private String goodsId = "0";
	private String goodsCount = "0";
	private String pay_ext;
	private String goodsName;
	private String goodsDesc;

	/**
	 * The ten keys are read in order, and getString throws on a missing key, so one absent key
	 * leaves it and every key after it null. For example, a missing "amount" leaves amount,
	 * roleName, serverName, roleLevel, yuanbao and vipLevel unset.
	 */
	public PayInfo(String jsonStr) {
		paramJson = jsonStr;

		JSONObject json = null;
		try {
			json = new JSONObject(jsonStr);
			passport = json.getString("passport");
			serverID = json.getString("serverID");
			roleId = json.getString("roleId");
			localId = json.getString("localId");
			amount = json.getString("amount");
			roleName = json.getString("roleName");
			serverName = json.getString("serverName");
			roleLevel = json.getString("roleLevel");
			yuanbao = json.getString("yuanbao");
			vipLevel = json.getString("vipLevel");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (json.has("goodsId")) {
				goodsId = json.getString("goodsId");
				// goodsCount is read only when goodsId is present. If goodsCount is absent,
				// goodsId keeps its new value and goodsCount stays "0".
				goodsCount = json.getString("goodsCount");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// pay_ext stays null unless the request has an "ext" key.
			if (json.has("ext"))
				pay_ext = json.getString("ext");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			if (json.has("goodsName")) {
				goodsName = json.getString("goodsName");
				// If goodsName is present but goodsDesc is not, goodsName is set and goodsDesc
				// stays null.
				goodsDesc = json.getString("goodsDesc");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getPassport() {
		return passport;
	}

	public void setPassport(String passport) {
		this.passport = passport;
	}

	/**
	 * 拼json对象
	 */
	public String toJsonString() {
		// On a JSONException the result is "", never a partial object.
		String jsonStr = "";
		JSONObject json = new JSONObject();
		try {
			json.put("serverID", serverID);
			json.put("os", os);
			json.put("passport", passport);
			jsonStr = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			jsonStr = "";
		}

		return jsonStr;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getParamJson() {
		return paramJson;
	}

	public void setParamJson(String paramJson) {
		this.paramJson = paramJson;
	}

	@Override
	public String toString() {
		// Returns the raw constructor input, or whatever setParamJson stored, not the output of
		// toJsonString.
		return paramJson;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getLocalId() {
		return localId;
	}

	public void setLocalId(String localId) {
		this.localId = localId;
	}

	/**
	 * Holds the request's "ext" value, or null when that key was absent.
	 */
	public String getPayParam() {
		return pay_ext;
	}

	public String getPayOrderId() {
		// Format is passport_millis_n with n from 0 to 999, for example "p1_1234567890123_42". A
		// null passport gives the literal text "null" as the first part. Two calls can match only
		// when they fall in the same millisecond and draw the same n.
		return new StringBuilder(String.valueOf(getPassport()))
				.append("_")
				.append(System.currentTimeMillis())
				.append("_")
				.append((int) (Math.random() * 1000)).toString();

	}

	public String getOs() {
		return os;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getServerName() {
		return serverName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public String getYuanbao() {
		return yuanbao;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsCount() {
		return goodsCount;
	}

	public String getGoodsName() {
		return this.goodsName;
	}

	public String getGoodsDesc() {
		return this.goodsDesc;
	}
}
