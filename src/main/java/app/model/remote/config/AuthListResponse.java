package app.model.remote.config;

import java.util.List;

/**
 * The reply listing the user's module authorizations: one AuthItem per module key.
 */
public class AuthListResponse {
    public List<AuthItem> items;

    public List<AuthItem> getItems() {
        return items;
    }
}
