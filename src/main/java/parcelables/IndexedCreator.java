package parcelables;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorsatix.cybersecure.android.models.InboxModel;
import com.lorsatix.cybersecure.android.models.Message;

/**
 * Parcelable.Creator for several model classes, picked by kind: 19 builds an InboxModel, 20 a
 * Message. Each reads the fields in the order its class's writeToParcel writes them.
 */
public final class IndexedCreator implements Parcelable.Creator {
    public final int kind;

    public IndexedCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        switch (kind) {
            case 19: {
                InboxModel inboxModel = new InboxModel();
                inboxModel.messageId = parcel.readString();
                inboxModel.title = parcel.readString();
                inboxModel.body = parcel.readString();
                inboxModel.publishedTimestamp = parcel.readString();
                return inboxModel;
            }
            default:
                return new Message(parcel);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 19:
                return new InboxModel[size];
            default:
                return new Message[size];
        }
    }
}
