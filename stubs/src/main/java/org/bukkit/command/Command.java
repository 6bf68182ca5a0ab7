// Stand-in for Bukkit's Command (1.13 API): only the members this project and the stand-in call.
package org.bukkit.command;

public abstract class Command {
    private String permission;

    protected Command(String name) {
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }
}
