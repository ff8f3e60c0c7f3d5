// Stand-in for firebase-messaging's EnhancedIntentService (the library is not served here): a
// service whose subclass handles each intent it is started with in handleIntent.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;

public abstract class EnhancedIntentService extends Service {

    public abstract void handleIntent(Intent intent);
}
