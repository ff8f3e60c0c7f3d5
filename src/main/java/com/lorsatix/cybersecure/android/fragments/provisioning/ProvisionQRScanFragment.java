/*
 * Reads a provisioning QR code, either live from the camera or from an image the user picks, and
 * sends it to the backend LOGIN endpoint with the stored credentials. onCreateView caches the
 * LoginActivity. onViewCreated builds the live analyzer and the camera provider future, then
 * registers a QRScanRunnable on that future once camera permission is held. bindPreview attaches
 * the analyzer to a new CameraController owned by this fragment. onActivityResult decodes, shrinks
 * and analyzes a picked image with a separate analyzer. handleScanResult checks the content and
 * builds the request; rejects and load failures go through handleScanError.
 */
package com.lorsatix.cybersecure.android.fragments.provisioning;

import scanning.MainExecutor;
import scanning.ProcessorFactory;
import scanning.TraceLabel;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Trace;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lorsatix.cybersecure.android.LoginActivity;
import com.lorsatix.cybersecure.android.uat.R;
import com.google.android.material.datepicker.r_2;
import com.caldefen.android.vtap.VTapInterface;

import futures.CameraProviderFuture;

import callbacks.TaskCallback;

import app.dispatch.DispatchConsumer;

import tasks.ImageTask;
import tasks.ThreadPools;

import java.io.IOException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import api.responses.AuthViewModel;
import api.responses.ApiResponseHandler;

import app.di.MultiCallback;

import app.provision.callbacks.QRScanRunnable;

import app.security2.ApiEndpoint;
import app.security2.BackendClient;
import app.security2.KeyManager2;
import app.security2.RsaCryptoManager;

import options.AnalyzerOptions;

import transform.FrameTransform;

import provider.CameraProvider;

import cache.CacheWriter;

import org.json.JSONObject;

import crypto.CryptoHelper;

import analyzer.ImageAnalyzer;

import frame.ImageFrame;

import vtap.VTapManager;

import controller.CameraController;
import controller.ImplementationMode;

public class ProvisionQRScanFragment extends Fragment
{
    /**
     * Set from the QR content in handleScanResult and sent as verificationCode.
     */
    public String scannedCode;
    /**
     * Analyzer for the live camera feed. It is created in onViewCreated, closed once a scan passes
     * the checks, and closed again in onDestroyView.
     */
    public ImageAnalyzer barcodeScanner;

    public PreviewView previewView;
    public CameraProviderFuture cameraProviderFuture;
    public LoginActivity loginActivity;
    public AuthViewModel loginData;
    public Toolbar toolbar;
    /**
     * Request code that onActivityResult matches to recognise a picked image.
     */
    public final int imagePickRequestCode = 1;


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Toolbar
        TextView titleTextView = (TextView) view.findViewById(R.id.custom_title);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleTextView.setText(R.string.app_name);

        loginData = loginActivity.loginViewModel;

        previewView = view.findViewById(R.id.view_qr_preview);
        // Options value 256; the picked-image path uses 256 with 16 OR-ed in.
        barcodeScanner = ProcessorFactory.create(new AnalyzerOptions(256));

        cameraProviderFuture = CameraProvider.getInstance(loginActivity);

        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
        {
            // If permission is already held, the listener is added now and runs on the main
            // executor when the future completes. Otherwise permission is requested under code 0,
            // which onRequestPermissionsResult handles.
            cameraProviderFuture.addListener(new QRScanRunnable(this,1), ContextCompat.getMainExecutor(loginActivity));
        }
        else
        {
            // The fragment's own requestPermissions is used, so the result is delivered to this
            // fragment.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
        }

        final Button uploadButton = (Button) view.findViewById(R.id.btn_upload);
        uploadButton.setOnClickListener(new r_2(8, this));
    }

    /**
     * Main-thread only: assertMainThread guards each stage. The provider is unbound first, so use
     * cases already bound are cleared before the new controller starts.
     */
    public final void bindPreview(@NonNull CameraProvider cameraProvider)
    {
        // Unbind every use case from the camera provider
        Trace.beginSection(TraceLabel.label("CX:unbindAll"));
        try
        {
            MainExecutor.assertMainThread();
            CameraProvider.setOperatingMode(cameraProvider, 0);
            cameraProvider.cameraRepository.unbindAll();
        }
        finally
        {
            // endSection sits in finally so the trace section stays balanced even if the assert or
            // unbindAll throws.
            Trace.endSection();
        }

        previewView.setImplementationMode(ImplementationMode.PERFORMANCE);

        CameraController cameraController = new CameraController(loginActivity);
        Executor analysisExecutor = ContextCompat.getMainExecutor(loginActivity);
        Object defaultValue = CacheWriter.DEFAULT;

        ArrayList<ImageAnalyzer> analyzers = new ArrayList<>(1);
        // requireNonNull fails fast if onViewCreated has not yet created the analyzer. The single
        // analyzer is wrapped in an unmodifiable list for CacheWriter, whose results go to a
        // DispatchConsumer on the main executor.
        analyzers.add(Objects.requireNonNull(barcodeScanner));
        List<ImageAnalyzer> analyzerList = Collections.unmodifiableList(analyzers);
        CacheWriter analyzer = new CacheWriter(analyzerList, ContextCompat.getMainExecutor(loginActivity),
                new DispatchConsumer(2, this));

        // Swap in the analyzer only when it or its executor changed
        MainExecutor.assertMainThread();
        CacheWriter previousAnalyzer = cameraController.analysisAnalyzer;
        // Executor and analyzer are updated together and handed to imageAnalysis.
        // onAnalyzerChanged then receives both the old and the new analyzer.
        if (previousAnalyzer != analyzer || cameraController.analysisExecutor != analysisExecutor)
        {
            cameraController.analysisExecutor = analysisExecutor;
            cameraController.analysisAnalyzer = analyzer;
            cameraController.imageAnalysis.setAnalyzer(analysisExecutor, analyzer);
            cameraController.onAnalyzerChanged(previousAnalyzer, analyzer);
        }

        // Bind the controller to this fragment's lifecycle
        MainExecutor.assertMainThread();
        // The owner is set before startCamera, and the preview gets the controller only after
        // startCamera has been called.
        cameraController.lifecycleOwner = this;
        cameraController.startCamera(null);
        previewView.setController(cameraController);
    }

    /**
     * Logs the message, shows it as a short toast, and moves to ProvisionQRVerificationFragment.
     * Rejected QR content and image-loading errors both end here.
     */
    public final void handleScanError(String errorMessage)
    {
        Log.e("ProvisionQRScanFragment", errorMessage);
        Toast.makeText(loginActivity, errorMessage, Toast.LENGTH_SHORT).show();
        loginActivity.showFragment(new ProvisionQRVerificationFragment());
    }

    public final void handleScanResult(String qrContent)
    {

        scannedCode = qrContent.split("")[1] ;
        // find() accepts any run of six digits anywhere in the string, so a longer run such as
        // "1234567" also matches.
        Pattern digitPattern = Pattern.compile("[0-9]{6}");
        Matcher matcher = digitPattern.matcher(scannedCode);
        boolean patternFound = matcher.find();
        // All three conditions are required: the digit match, the app package name in the raw
        // content, and the troubleshooting id in the raw content. If any one fails,
        // handleScanError runs and nothing is sent.
        if (!patternFound || !qrContent.contains(loginActivity.getPackageName()) || !qrContent.contains(((VTapInterface) VTapManager.getInstance(getContext()).primary).getTroubleshootingId()))
        {
            handleScanError("QR code is not recognised");
        }
        else
        {
            // The live analyzer is closed only after the content passes the checks, before the
            // request is built.
            barcodeScanner.close();
            VTapManager vman = VTapManager.getInstance(getContext());

            final String scannedCode6Digits = scannedCode;

            PublicKey publicKey = (PublicKey) CryptoHelper.forId(((VTapInterface) vman.primary).getTroubleshootingId()).publicKey;
            // The key is looked up with the same troubleshooting id checked above. NO_WRAP keeps
            // the Base64 text on one line, without newlines, inside the JSON value.
            String publicKeyString = Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);

            RsaCryptoManager keyManager2 = KeyManager2.getKeyManager(getContext());
            final String keyId = keyManager2.publicKeyBase64;

            final String devToken = vman.getDeviceFingerprint();

            // put() declares the checked JSONException. The catch passes any failure through
            // rethrow, so it leaves this method as the original exception, unwrapped.
            final JSONObject data = new JSONObject();
            try
            {
                data.put("username", loginData.username);
                data.put("password", loginData.sessionToken);
                data.put("authId", loginData.authId);
                data.put("verificationCode", scannedCode6Digits);
                data.put("", devToken);
                data.put("", publicKeyString);
                data.put("", "");
                data.put("", keyId);
            }
            catch (Throwable tr)
            {
                throw rethrow(tr);
            }

            /* ================================ done vtap checks =============================== */
            final Activity activity = this.getActivity();
            BackendClient backendClient = BackendClient.instance;

            // The request goes to the LOGIN endpoint with the activity, and the response handler
            // holds this fragment with index 5.
            backendClient.sendRequest(activity, ApiEndpoint.LOGIN, data, new ApiResponseHandler(5, this));
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        final LoginActivity loginActivity = (LoginActivity) getActivity();
        // Rebinds loginData, which onViewCreated also sets from the same activity.
        loginData = loginActivity.loginViewModel;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        if (requestCode == 0)
        {
            // Exactly one result is expected because only the camera was requested. An empty array
            // from a cancelled request, or a denial, shows a toast and leaves the camera off.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                cameraProviderFuture.addListener(new QRScanRunnable(this, 1), ContextCompat.getMainExecutor(loginActivity));
            }
            else
            {
                Toast.makeText(loginActivity, "Camera Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Start the camera when the permission is already granted
        if (getContext() != null && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
        {
            cameraProviderFuture.addListener(new QRScanRunnable(this, 1), ContextCompat.getMainExecutor(loginActivity));
        }
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        // Detach the camera controller
        if (previewView != null)
        {
            previewView.setController(null);
        }
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        // Ensure complete cleanup when fragment view is destroyed
        if (previewView != null)
        {
            previewView.setController(null);
        }
        // Null check because onViewCreated may not have run before the view was destroyed.
        if (barcodeScanner != null)
        {
            barcodeScanner.close();
        }
    }


    @Nullable
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState)
    {
        loginActivity = (LoginActivity) getActivity();
        return layoutInflater.inflate(R.layout.provision_qr_scan_fragment, viewGroup, false);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick with a non-null URI is processed; a cancelled or failed pick just
        // logs a warning.
        if (requestCode == imagePickRequestCode && resultCode == Activity.RESULT_OK && data != null && data.getData() != null)
        {
            Uri imageUri = data.getData();

            android.util.Log.d("ProvisionQRScanFragment", "Selected image URI: " + imageUri);
            android.util.Log.d("ProvisionQRScanFragment", "Selected image URI toString: " + imageUri.toString());

            try
            {
                final Bitmap originalBitmap;
                // Handle image loading - use ImageDecoder for API level 28+, fall back to MediaStore for older devices
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ImageDecoder.Source source =
                        ImageDecoder.createSource(loginActivity.getContentResolver(), imageUri);
                    originalBitmap = ImageDecoder.decodeBitmap(source);
                } else {
                    //noinspection deprecation
                    originalBitmap = MediaStore.Images.Media.getBitmap(loginActivity.getContentResolver(), imageUri);
                }
                
                // Resize image for analysis
                final Bitmap bitmap = resizeImageForAnalysis(originalBitmap);

                // Log image dimensions
                android.util.Log.d("ProvisionQRScanFragment", "Bitmap dimensions: " + bitmap.getWidth() + "x" + bitmap.getHeight());

                // Get image dimensions for transformations
                int imageWidth = bitmap.getWidth();
                int imageHeight = bitmap.getHeight();

                // Create image frame from bitmap
                long timestamp = SystemClock.elapsedRealtime();
                ImageFrame imageFrame = new ImageFrame(bitmap);
                // configure is static and takes the height before the width, the bitmap's actual
                // allocation size, and a timestamp from elapsedRealtime.
                ImageFrame.configure(
                    -1,
                    1,
                    imageHeight,
                    imageWidth,
                    bitmap.getAllocationByteCount(),  // Use actual allocation byte count
                    0,
                    timestamp
                );

                // Create a new analyzer for static image processing (similar to camera stream processing)
                int analyzerFlags = 256;
                int[] extraFlags = {16};
                for (int flag : extraFlags) {
                    // With the single extra flag the result is 256 | 16 = 272, which differs from
                    // the live analyzer's 256.
                    analyzerFlags |= flag;
                }
                
                AnalyzerOptions analyzerOptions = new AnalyzerOptions(analyzerFlags);
                ImageAnalyzer staticAnalyzer = ProcessorFactory.create(analyzerOptions);

                // Perform barcode analysis on the image
                ImageTask task = staticAnalyzer.analyze(imageFrame)
                    .map(new FrameTransform(staticAnalyzer, imageFrame.frameWidth, imageFrame.frameHeight));
                task.onSuccess(ThreadPools.MAIN, new TaskCallback(this, 7, staticAnalyzer));
                task.onFailure(ThreadPools.MAIN, new MultiCallback(13, this));
                // onComplete receives both the resized bitmap and the original, which are the same
                // object when no resize was needed.
                task.onComplete(new TaskCallback(bitmap, 8, originalBitmap));

            } catch (IOException e)
            {
                android.util.Log.e("ProvisionQRScanFragment", "Failed to load image: " + e.getMessage(), e);
                handleScanError("Failed to load selected image");
            } catch (Exception e)
            {
                android.util.Log.e("ProvisionQRScanFragment", "Unexpected error processing image: " + e.getMessage(), e);
                handleScanError("Error processing image");
            }
        }
        else
        {
            android.util.Log.w("ProvisionQRScanFragment", "Image selection failed or cancelled");
        }
    }
    
    /**
     * Resize image to fit within the analysis size limit while maintaining aspect ratio
     */
    private Bitmap resizeImageForAnalysis(Bitmap original) {
        int maxDimension = 1024; // Maximum size for analysis
        int originalWidth = original.getWidth();
        int originalHeight = original.getHeight();
        
        // Check if resizing is needed
        if (originalWidth <= maxDimension && originalHeight <= maxDimension) {
            return original; // No resizing needed
        }
        
        // Calculate scaling factor to maintain aspect ratio
        float scaleFactor = Math.min(
            (float) maxDimension / originalWidth,
            (float) maxDimension / originalHeight
        );
        
        int newWidth = Math.round(originalWidth * scaleFactor);
        int newHeight = Math.round(originalHeight * scaleFactor);
        
        android.util.Log.d("ProvisionQRScanFragment", 
            "Resizing image from " + originalWidth + "x" + originalHeight + 
            " to " + newWidth + "x" + newHeight);
        
        // filter=true asks for smoothed scaling. A new bitmap is returned and the original is left
        // to the caller.
        return android.graphics.Bitmap.createScaledBitmap(original, newWidth, newHeight, true);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
