package com.lf.commons.event;

/**
 * A listener registered with the host program's {@link EventDispatcher}.
 */
public interface EventListener extends java.util.EventListener {
}
