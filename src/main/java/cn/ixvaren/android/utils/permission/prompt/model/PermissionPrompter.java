/*
 * Pairs a permission list with the title and message shown when those permissions are missing, and
 * each subclass chooses the list.
 */
package cn.ixvaren.android.utils.permission.prompt.model;

// 一组权限及向用户说明它们的标题、内容
public abstract class PermissionPrompter {

    private final String title;
    private final String message;
    private final String[] permissions;

    protected PermissionPrompter(String title, String message, String... permissions) {
        this.title = title;
        this.message = message;
        // The varargs array is stored as given, and getPermissions returns that same array, so any
        // change to it is seen by every later reader.
        this.permissions = permissions;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String[] getPermissions() {
        return permissions;
    }
}
