/*
 * A placeholder PermissionItem whose app name and package name are both the text "null".
 */
package app.permission3;

public final class EmptyPermissionItem extends PermissionItem {

    public EmptyPermissionItem(){
        super("null", "null");
    }
}
