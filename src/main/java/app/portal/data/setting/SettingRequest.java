package app.portal.data.setting;

/** Reply body of request 2983, as ResponseDispatcher parses it. */
public class SettingRequest {
}
