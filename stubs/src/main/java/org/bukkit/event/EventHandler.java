package org.bukkit.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for Bukkit's EventHandler: marks a listener's handler methods. */
@Retention(RetentionPolicy.RUNTIME)
public @interface EventHandler {
}
