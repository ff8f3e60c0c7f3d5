/*
 * Declares a Binder IPC contract with one call, getThreatStatus, returning an int, laid out in the
 * usual AIDL shape. Stub is the service side: it registers itself under a descriptor string
 * rebuilt at runtime by decodeString, and answers transaction 1 by calling the subclass's
 * getThreatStatus and writing the int into the reply. asInterface hands back the local object when
 * the binder belongs to this process, and otherwise wraps it in Proxy, which marshals the call
 * through Parcels. A default implementation, shared process-wide and set at most once, serves
 * calls the remote side does not handle.
 */
package vkey.android.vos;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVosService extends IInterface {
    int getThreatStatus() throws RemoteException;

    /**
     * Fallback that does no IPC: it reports status 0 and has no binder.
     */
    class Default implements IVosService {
        @Override public int getThreatStatus() { return 0; }
        @Override public IBinder asBinder() { return null; }
    }

    abstract class Stub extends Binder implements IVosService {
        /**
         * onTransact and Proxy.getThreatStatus use the literal 1 instead of this constant, so all
         * three must change together.
         */
        static final int TRANSACTION_getThreatStatus = 1;
        private static final String DESCRIPTOR = "vkey.android.vos.IVosService";
        private static final byte[] encodedBytes = new byte[]{89, 120, -45, 77, -10, -5, 21, -74, 52, 14, -9, 15, -2, -5, -4, -53, 73, -6, 5, -68, 28, 14, 26, 5, -31, 19, 14, 5, -12, -5, 3};
        private static int decodeSeed = 0x78da285b ^ 0x78da28ec;

        // Rebuilds an obfuscated string from the embedded byte table.
        private static String decodeString(int decodeLen, int decodeIdx, int seed) {
            // Builds 28 - 2*decodeLen bytes: the first is seed*4+118 cut to a byte, and each later
            // one is the previous value plus the next table entry minus one, reading from index
            // decodeIdx*4+4; new String(bytes, 0) turns each byte into a char with a zero high
            // byte. Every call in Stub passes zeros, so they all get the same descriptor.
            int base = seed * 4 + 118;
            int dataOffset = decodeIdx * 4 + 4;
            byte[] bytes = encodedBytes;
            int idx;
            if (bytes == null) {
                idx = dataOffset + 1;
                base = base + dataOffset - 1;
                dataOffset = idx;
                idx = 0;
            } else {
                idx = 0;
            }
            // decodeLen 14 gives an empty array, so the first store throws
            // ArrayIndexOutOfBoundsException; larger values give a negative size and
            // NegativeArraySizeException.
            byte[] result = new byte[28 - decodeLen * 2];
            while (true) {
                int next = idx + 1;
                result[idx] = (byte) base;
                if (next == result.length) {
                    return new String(result, 0);
                }
                int dataIdx = dataOffset + 1;
                base = base + bytes[dataOffset] - 1;
                dataOffset = dataIdx;
                idx = next;
            }
        }

        public Stub() {
            // Registering the descriptor lets queryLocalInterface in asInterface return this
            // object directly when caller and service share a process.
            attachInterface(this, decodeString(0, 0, 0).intern());
        }

        public static IVosService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(decodeString(0, 0, 0).intern());
            if (iin != null && iin instanceof IVosService) {
                return (IVosService) iin;
            }
            // A remote binder, or a local one registered under another interface, is wrapped so
            // that each call becomes a transaction.
            return new Proxy(obj);
        }

        public static IVosService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Only the first non-null implementation is kept; later calls and null arguments return
         * false and change nothing.
         */
        public static boolean setDefaultImpl(IVosService impl) {
            if (Proxy.sDefaultImpl == null) {
                if (impl != null) {
                    Proxy.sDefaultImpl = impl;
                    return true;
                }
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String desc = decodeString(0, 0, 0).intern();
            if (code != 1) {
                // 1598968902 is the value of IBinder.INTERFACE_TRANSACTION; it is answered with
                // the descriptor and never reaches getThreatStatus.
                if (code == 1598968902) {
                    reply.writeString(desc);
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            }
            // enforceInterface throws SecurityException unless the caller wrote the same
            // descriptor as its interface token.
            data.enforceInterface(desc);
            int result = getThreatStatus();
            // The reply carries the no-exception marker and then the int, the order Proxy reads
            // them back with readException and readInt.
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        public static class Proxy implements IVosService {
            /**
             * Public and static, so every Proxy in the process shares it; setDefaultImpl writes it
             * once.
             */
            public static IVosService sDefaultImpl;
            private IBinder mRemote;
            private static final byte[] encodedBytes = new byte[]{49, 38, 124, 113, 10, 5, -21, 74, -52, -14, 9, -15, 2, 5, 4, 53, -73, 6, -5, 68, -28, -14, -26, -5, 31, -19, -14, -5, 12, 5, -3};
            private static int decodeSeed = 92;

            // Rebuilds an obfuscated string from the embedded byte table.
            private static String decodeString(int decodeIdx, int seed, int decodeLen) {
                byte[] enc = encodedBytes;
                // Same scheme as Stub's decoder, but 28 + 3*decodeLen bytes long, starting at
                // decodeIdx*3+4 and subtracting each table entry plus one. The token it yields
                // must equal Stub's descriptor, or enforceInterface on the service side rejects
                // the call.
                byte[] buf = new byte[28 + decodeLen * 3];
                int base = seed * 3 + 118;
                int dataOffset = decodeIdx * 3 + 4;
                int idx = 0;
                if (enc == null) {
                    idx = 0;
                    base = buf.length - 1 + (-dataOffset) - 1;
                    dataOffset++;
                } else {
                    idx = 0;
                }
                while (true) {
                    buf[idx] = (byte) base;
                    if (idx == buf.length - 1) {
                        return new String(buf, 0);
                    }
                    int dataIdx = dataOffset + 1;
                    base = base + (-enc[dataOffset]) - 1;
                    idx++;
                    dataOffset = dataIdx;
                }
            }

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return decodeString(0, 0, 0).intern();
            }

            @Override
            public int getThreatStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(0, 0, 0).intern());
                    // transact returns false when the remote side does not handle code 1; the
                    // default implementation, if one was set, answers instead. With none set, the
                    // reply is read as if the call had succeeded.
                    if (!mRemote.transact(1, data, reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().getThreatStatus();
                        }
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Both Parcels go back to the pool even when the remote call or readException
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
