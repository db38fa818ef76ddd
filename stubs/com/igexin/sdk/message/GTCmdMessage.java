// Stands in for the Getui push SDK's GTCmdMessage (com.igexin.sdk.message): a command result handed to the app's
// GTIntentService. The app reads none of its members.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
