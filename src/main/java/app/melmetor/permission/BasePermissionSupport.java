package app.melmetor.permission;

/**
 * Parent of PermissionStatementActivity.PermissionStatementSupport; it has no members.
 */
public class BasePermissionSupport {
}
