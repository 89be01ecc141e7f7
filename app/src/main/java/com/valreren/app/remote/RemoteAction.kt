/*
 * Lists the remote-control commands a phone can send, matched by name ignoring case.
 */
package com.valreren.app.remote

enum class RemoteAction {
    UP, DOWN, LEFT, RIGHT, SELECT, BACK, PLAY, PAUSE, HOME, SEARCH;
}
