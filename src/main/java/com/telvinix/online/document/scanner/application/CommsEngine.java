package com.telvinix.online.document.scanner.application;

/**
 * Declared as a field by EffectActivity; nothing calls it.
 */
public class CommsEngine {
}
