/*
 * Stand-in for the face-verification SDK (a camera and liveness service that can't be had here).
 * It carries only what the app calls; see JalleLorCallbackLauncher for its verdicts.
 */
package com.jallelor.sdk

object JalleLor {
    /** Launch options; the app passes them as built, with no settings of its own. */
    class Options
}
