/*
 * Sends errors to Sentry. The two-argument form builds an ERROR event whose message joins the
 * given text with the throwable's own message, and attaches the exception. The one-argument form
 * captures the throwable directly.
 */
package com.branotia.cuencabus.utils;

import io.sentry.Sentry;
import io.sentry.event.Event;
import io.sentry.event.EventBuilder;
import io.sentry.event.interfaces.ExceptionInterface;

public class ErrorReporter {

    public static void report(Throwable t, String message) {
        // Prepara el evento para Sentry
        EventBuilder event = new EventBuilder();
        event.withMessage(String.format("Mensaje: %s | Detalles: %s", message, t.getMessage()));
        event.withLevel(Event.Level.ERROR);
        event.withSentryInterface(new ExceptionInterface(t));

        // Reporta el error a Sentry
        Sentry.capture(event);
    }

    public static void report(Throwable t) {
        Sentry.capture(t);
    }
}
