/*
 * Parses a binary, little-endian model parameter asset into a holder of descriptor strings, sizes,
 * class labels, named float scalars and named float arrays with their shapes. load reads the whole
 * stream into memory, checks the magic bytes and version, and reads a length-prefixed descriptor
 * that declares every array's name and shape. It then verifies that the descriptor was consumed
 * exactly and that the remaining payload holds exactly the declared float count, and slices the
 * payload into arrays in declaration order. The getters look values up by name and fail with the
 * list of present names; getMatrix uses the stored shape to split a rank-2 array into rows.
 */
package com.caldefen.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ModelParameters
{

    /**
     * The asset must start with these four bytes; load compares them byte by byte before reading
     * anything else.
     */
    private static final byte[] MAGIC = new byte[]{'P', 'M', 'P', '2'};

    private static final int VERSION = 2;

    /**
     * Upper bound on any encoded string's byte length, checked by readString.
     */
    private static final int MAX_STRING_BYTES = 4096;

    /**
     * Shared bound for the class label, scalar and array counts read by readCount.
     */
    private static final int MAX_ARRAYS = 1024;

    /**
     * 2^26 = 67,108,864 floats, or 256 MiB of payload; the running total across all declared
     * arrays must stay at or under this.
     */
    private static final long MAX_FLOATS = 1 << 26;

    final String algorithm;

    private final String model;

    private final String reducer;

    final String probability;

    final String name;

    final String source;

    final int features;

    private final int dimensions;

    private final int[] classLabels;

    final float scale;

    private final float offset;

    private final float shift;

    /**
     * All three maps keep the order in which entries were read; arrays and shapes share their
     * keys.
     */
    private final Map<String, Float> scalars;
    /**
     * Package-visible so a scorer can test whether an optional array exists without triggering
     * getArray's exception.
     */
    final Map<String, float[]> arrays;

    private final Map<String, int[]> shapes;

    private ModelParameters(String algorithm, String model, String reducer, String probability, String name, String source,
                            int features, int dimensions, int[] classLabels, float scale, float offset, float shift,
                            Map<String, Float> scalars,
                            Map<String, float[]> arrays,
                            Map<String, int[]> shapes)
    {
        this.algorithm = algorithm;
        this.model = model;
        this.reducer = reducer;
        this.probability = probability;
        this.name = name;
        this.source = source;
        this.features = features;
        this.dimensions = dimensions;
        this.classLabels = classLabels;
        this.scale = scale;
        this.offset = offset;
        this.shift = shift;
        this.scalars = Collections.unmodifiableMap(scalars);
        this.arrays = Collections.unmodifiableMap(arrays);
        this.shapes = Collections.unmodifiableMap(shapes);
    }

    public static ModelParameters load(InputStream stream) throws IOException
    {
        // The whole stream is read into memory and left open; closing it stays with the caller.
        ByteArrayOutputStream buffered = new ByteArrayOutputStream(64 * 1024);
        byte[] chunk = new byte[8192];
        for (int read; (read = stream.read(chunk)) != -1; ) buffered.write(chunk, 0, read);

        // Every multi-byte integer and float in the asset is little-endian.
        ByteBuffer buffer = ByteBuffer.wrap(buffered.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        try
        {
            for (byte expected : MAGIC)
                if (buffer.get() != expected)
                    throw new IOException("Not a PANDA parameter asset: bad magic");

            int version = buffer.getInt();
            if (version != VERSION)
                throw new IOException("Unsupported parameter format version " + version
                        + "; this build reads " + VERSION + ". Re-export with a matching "
                        + "scripts/export_model_parameters.py.");

            // The descriptor is length-prefixed; the fields read below must consume exactly that length.
            int descriptorLength = buffer.getInt();
            // A negative length, or one larger than what follows, is rejected before it is used to
            // compute payloadStart.
            if (descriptorLength < 0 || descriptorLength > buffer.remaining())
                throw new IOException("Parameter asset declares a descriptor of " + descriptorLength
                        + " bytes but only " + buffer.remaining() + " remain.");
            int descriptorStart = buffer.position();
            int payloadStart = descriptorStart + descriptorLength;

            // Descriptor fields are read in a fixed order with no tags, so this sequence must
            // match the writer exactly.
            String algorithm = readString(buffer);
            String model = readString(buffer);
            String reducer = readString(buffer);
            String probability = readString(buffer);
            String name = readString(buffer);
            String source = readString(buffer);
            int features = buffer.getInt();
            int dimensions = buffer.getInt();

            int classCount = readCount(buffer, "class labels");
            int[] classLabels = new int[classCount];
            for (int i = 0; i < classCount; i++) classLabels[i] = buffer.getInt();

            float scale = buffer.getFloat();
            float offset = buffer.getFloat();
            float shift = buffer.getFloat();

            int scalarCount = readCount(buffer, "scalars");
            Map<String, Float> scalars = new LinkedHashMap<>();
            // A repeated scalar name keeps the last value read.
            for (int i = 0; i < scalarCount; i++)
                scalars.put(readString(buffer), buffer.getFloat());

            int arrayCount = readCount(buffer, "arrays");
            Map<String, int[]> shapes = new LinkedHashMap<>();
            long totalFloats = 0;
            for (int i = 0; i < arrayCount; i++)
            {
                String arrayName = readString(buffer);
                int rank = buffer.getInt();
                // Ranks 1 to 4 only; the shape is kept for getMatrix, which further requires rank
                // 2.
                if (rank <= 0 || rank > 4)
                    throw new IOException("Array " + arrayName + " declares rank " + rank + ".");
                int[] shape = new int[rank];
                long elements = 1;
                for (int j = 0; j < rank; j++)
                {
                    shape[j] = buffer.getInt();
                    if (shape[j] < 0)
                        throw new IOException("Array " + arrayName + " declares a negative dimension.");
                    elements *= shape[j];
                }
                totalFloats += elements;
                // Checked after every array so an oversized declaration fails before any float
                // array is allocated.
                if (totalFloats > MAX_FLOATS)
                    throw new IOException("Parameter asset declares more than " + MAX_FLOATS
                            + " floats; refusing to allocate.");
                shapes.put(arrayName, shape);
            }

            // The descriptor length and the fields parsed from it must agree, otherwise the
            // payload would be read from the wrong offset.
            if (buffer.position() != payloadStart)
                throw new IOException("Descriptor is " + descriptorLength + " bytes but "
                        + (buffer.position() - descriptorStart) + " were consumed; the asset was "
                        + "written by a different format revision.");
            ((Buffer) buffer).position(payloadStart);

            // Integer division ignores a trailing 1 to 3 bytes: 10 remaining bytes count as 2
            // floats.
            long payloadFloats = buffer.remaining() / 4;
            if (payloadFloats != totalFloats)
                throw new IOException("Parameter asset payload holds " + payloadFloats
                        + " floats but the descriptor declares " + totalFloats + ".");

            Map<String, float[]> arrays = new LinkedHashMap<>();
            // Arrays are cut from the payload back to back in the order their shapes were
            // declared.
            for (Map.Entry<String, int[]> entry : shapes.entrySet())
            {
                int elements = 1;
                for (int dim : entry.getValue()) elements *= dim;
                float[] values = new float[elements];
                // The float view starts at the current position and reads little-endian, but
                // reading from it does not move this buffer, so the position is advanced by hand
                // afterwards; for a 2x3 array that is 24 bytes.
                buffer.asFloatBuffer().get(values);
                ((Buffer) buffer).position(buffer.position() + elements * 4);
                arrays.put(entry.getKey(), values);
            }

            return new ModelParameters(algorithm, model, reducer, probability, name, source,
                    features, dimensions, classLabels, scale, offset, shift, scalars, arrays, shapes);
        }
        catch (BufferUnderflowException | IllegalArgumentException e)
        {
            // A truncated asset surfaces as BufferUnderflowException from any get call and reaches
            // callers as an IOException like every other format error.
            throw new IOException("Malformed PANDA parameter asset: " + e.getMessage(), e);
        }
    }

    private static String readString(ByteBuffer buffer) throws IOException
    {
        int length = buffer.getInt();
        // The length is untrusted input, so it is bounded before anything is allocated.
        if (length < 0 || length > MAX_STRING_BYTES)
            throw new IOException("Parameter asset declares a " + length + "-byte string.");
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static int readCount(ByteBuffer buffer, String what) throws IOException
    {
        int count = buffer.getInt();
        if (count < 0 || count > MAX_ARRAYS)
            throw new IOException("Parameter asset declares " + count + " " + what + ".");
        return count;
    }

    public final float getScalar(String name)
    {
        // Unboxes the stored Float; a missing name fails with the list of names that are present.
        Float value = scalars.get(name);
        if (value == null)
            throw new IllegalStateException("Parameter asset for algorithm '" + algorithm
                    + "' has no scalar '" + name + "'. Present: " + scalars.keySet());
        return value;
    }

    public final float[] getArray(String name)
    {
        // Returns the stored array itself, so callers must not write into it.
        float[] values = arrays.get(name);
        if (values == null)
            throw new IllegalStateException("Parameter asset for algorithm '" + algorithm
                    + "' has no array '" + name + "'. Present: " + arrays.keySet());
        return values;
    }

    // Reshapes a rank-2 array into rows.
    public final float[][] getMatrix(String name)
    {
        int[] shape = shapes.get(name);
        if (shape == null)
            throw new IllegalStateException("Parameter asset has no array '" + name + "'.");
        // Work on a copy of the stored shape.
        int[] dims = shape.clone();
        if (dims.length != 2)
            throw new IllegalStateException("Array '" + name + "' has rank " + dims.length
                    + ", expected 2.");
        float[] flat = getArray(name);
        // Rows are copies: for shape [2, 3], row 1 takes flat[3] to flat[5], and changing a row
        // leaves the stored array untouched.
        float[][] rows = new float[dims[0]][dims[1]];
        for (int row = 0; row < dims[0]; row++)
            System.arraycopy(flat, row * dims[1], rows[row], 0, dims[1]);
        return rows;
    }

    @Override
    public final String toString()
    {
        return "ModelParameters{" + name + ", algorithm=" + algorithm + ", model=" + model
                + ", reducer=" + reducer + "(" + dimensions + "d), features=" + features
                + ", probability=" + probability + "}";
    }
}
