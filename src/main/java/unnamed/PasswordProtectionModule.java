package unnamed;

import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.SecurityModule;

/**
 * Holds the login session and the role granted by the last accepted credentials. Both live only in
 * memory and start as inactive and EVERYONE.
 */
public class PasswordProtectionModule extends BaseModule implements SettingChangeListener {

  public static class UserCredentials {
    private AccessLevel role;
    private String password;

    public UserCredentials(AccessLevel role, String password) {
      this.role = role;
      this.password = password;
    }
  }
  public static class AuthorizationRequest {
    private AccessLevel role;
    private ProtectionScope requirement;

    public AuthorizationRequest(AccessLevel role, ProtectionScope requirement) {
      this.role = role;
      this.requirement = requirement;
    }
  }

  enum SessionState {
    /** The user is logged out and has to provide authorization data when attempting to access any of the protected features */
    SESSION_INACTIVE,
    /** User authorization data was verified at least once, but the user has to confirm it again */
    SESSION_ACTIVE_LOCKED,
    /** User authorization data was verified at least once and is still valid */
    SESSION_ACTIVE_UNLOCKED
  }

  private SessionState sessionState = SessionState.SESSION_INACTIVE;
  private AccessLevel userRole = AccessLevel.EVERYONE;

  @Override public ModuleAddress getAddress() {
    return ModuleAddress.PASSWORD_PROTECTION;
  }

  @Override protected void onInit() {
    ModuleBootstrap.initialize();
    super.onInit();
    // After this, any change to PASSWORD unlocks the session as USER (see onSettingChanged).
    SettingsAccessor.registerListener(SettingKey.PASSWORD, this);
  }

  @Override public void handleCommand(ModuleChannel channel, CommandMessage request) {
    switch (request.getCode()) {
      case PASSWORD_PROTECTION_RESTORE_SESSION:
        // Restoring never revives an inactive session, so it cannot replace a login. It only
        // unlocks a session that credentials opened before.
        if (sessionState != SessionState.SESSION_INACTIVE) {
          setSessionState(SessionState.SESSION_ACTIVE_UNLOCKED);
        }
        break;
      case AUTHORIZE_USER:
        UserCredentials userCredentials = (UserCredentials) request.getData();
        request.setResult(checkCredentials(userCredentials));
        break;
      case IS_AUTHORIZATION_REQUIRED:
        AuthorizationRequest authRequest = (AuthorizationRequest) request.getData();
        request.setResult(isAuthorizationRequired(authRequest));
        break;
      case LEAVE_SESSION:
        setSessionState(SessionState.SESSION_INACTIVE);
        break;
      case SETTINGS_PASSWORD_SET:
        request.setResult(PasswordSettings.hasPassword());
        break;
      case SYSTEM_BROADCAST_SCREEN_OFF:
        setSessionState(SessionState.SESSION_INACTIVE);
        break;
      // Locking keeps the session, so RESTORE_SESSION can unlock it again without asking for the
      // password.
      case SYSTEM_BROADCAST_OTHER_APPLICATION_ON_TOP:
        if (sessionState != SessionState.SESSION_INACTIVE) {
          setSessionState(SessionState.SESSION_ACTIVE_LOCKED);
        }
        break;
    }
    // Every command, handled here or not, is passed on to the base class.
    super.handleCommand(channel, request);
  }

  /**
   * A USER login tries the user password, then the admin password (which grants ADMIN), then the
   * stored device hash. The device hash is tried only while DevicePolicy is not restricted, and a match
   * clears the app password. Any rejection ends the session but leaves userRole as it was.
   */
  private boolean checkCredentials(UserCredentials creds) {
    boolean accepted = false;
    switch (creds.role) {
      case USER:
        if (PasswordSettings.matchesSetting(getRoleSettingKey(AccessLevel.USER), creds.password)) {
          accepted = true;
          userRole = AccessLevel.USER;
        } else if (PasswordSettings.matchesSetting(getRoleSettingKey(AccessLevel.ADMIN), creds.password)) {
          accepted = true;
          userRole = AccessLevel.ADMIN;
        } else if ((!DevicePolicy.isRestricted()) && SecurityModule.verify(creds.password, DeviceInfo.getStoredHash())) {
          accepted = true;
          PasswordSettings.clearPassword();
          userRole = AccessLevel.USER;
        }
        break;
      case ADMIN:
        if (PasswordSettings.matchesSetting(getRoleSettingKey(AccessLevel.ADMIN), creds.password)) {
          accepted = true;
          userRole = AccessLevel.ADMIN;
        }
        break;
    }
    setSessionState(accepted ? SessionState.SESSION_ACTIVE_UNLOCKED : SessionState.SESSION_INACTIVE);
    return accepted;
  }

  /**
   * Only USER and ADMIN can ever need authorization, and only while a password is stored for that
   * role. It is then required for MANDATORY scope, for a session that is not unlocked, or for a
   * role the session does not hold.
   */
  private boolean isAuthorizationRequired(AuthorizationRequest request) {
    boolean isRequired = false;

    switch (request.role) {
      case USER:
      case ADMIN:
        boolean accessUserSet = !TextUtils2.isEmpty(SettingsAccessor.getSetting(getRoleSettingKey(request.role)));

        if (accessUserSet) {
          isRequired = request.requirement == ProtectionScope.MANDATORY
              || sessionState != SessionState.SESSION_ACTIVE_UNLOCKED
              || !hasRole(request.role);
        }
        break;
    }
    return isRequired;
  }

  /**
   * ADMIN also satisfies USER. EVERYONE is always satisfied.
   */
  private boolean hasRole(AccessLevel role) {
    boolean hasRole = true;
     switch (role) {
       case EVERYONE:
         break;
       case USER:
         hasRole = userRole == AccessLevel.USER || userRole == AccessLevel.ADMIN;
         break;
       case ADMIN:
         hasRole = userRole == AccessLevel.ADMIN;
         break;
     }
    return hasRole;
  }

  /**
   * Every role other than USER, EVERYONE included, maps to the admin password.
   */
  private SettingKey<String> getRoleSettingKey(AccessLevel role) {
    return AccessLevel.USER.equals(role) ? SettingKey.PASSWORD : SettingKey.ADMIN_PASSWORD;
  }

  private void setSessionState(SessionState updatedState) {
    sessionState = updatedState;
    Logger.log(4, PasswordProtectionModule.class, new Object[]{"setSessionState: ", updatedState});
  }

  /**
   * Setting the user password logs in as USER, which downgrades an admin session.
   */
  @Override public void onSettingChanged(SettingKey<?> key, SettingsCommand<?> cmd) {
    if (key.equals(SettingKey.PASSWORD)) {
      setSessionState(SessionState.SESSION_ACTIVE_UNLOCKED);
      userRole = AccessLevel.USER;
    }
  }
}
