package com.zallavik.identity.internal;

import com.zallavik.IdentityProvider;
import com.zallavik.identity.HardwareIdAlgorithm;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the bundled native hardware-id library once per instance, in the constructor, so any
 * unsupported OS, architecture or missing resource fails construction instead of the first getKey
 * call.
 */
public class HardwareIdGenerator implements IdentityProvider {
    private final CLib lib;
    private final HardwareIdAlgorithm algorithm;

    public HardwareIdGenerator(HardwareIdAlgorithm algorithm) {

        this.algorithm = algorithm;
        this.lib = loadLibrary();
    }

    private CLib loadLibrary() {
        // Detection is by substring, so any os.name containing "win" is treated as Windows and
        // checked before the mac and linux tests.
        String os = System.getProperty("os.name").toLowerCase();
        String arch = System.getProperty("os.arch").toLowerCase();

        String resourcePath;
        if (os.contains("win")) {
            resourcePath = getWindowsLibraryPath(arch);
        } else if (os.contains("mac")) {
            resourcePath = getMacOSLibraryPath();
        } else if (os.contains("linux")) {
            resourcePath = getLinuxLibraryPath(arch);
        } else {
            throw new UnsupportedOperationException("Unsupported OS: " + os);
        }

        // Extract the library from JAR resources to a temporary location
        String tempLibraryPath = extractLibraryFromResources(resourcePath);

        // JNA is given the absolute path of the extracted copy, so the library never has to be on
        // the system library path.
        return Native.load(tempLibraryPath, CLib.class);
    }

    /**
     * Copies the resource to a temp file that is removed on JVM exit; each call writes a new file,
     * so every generator instance adds one.
     */
    private String extractLibraryFromResources(String resourcePath) {
        InputStream in = getClass().getClassLoader().getResourceAsStream(resourcePath);
        // A missing resource is reported as UnsatisfiedLinkError, the same error type a failed
        // native load gives, so callers handle one kind of failure.
        if (in == null) {
            throw new UnsatisfiedLinkError("Native library not found in resources: " + resourcePath);
        }

        // The input stream is closed on success and failure alike; an IOException becomes
        // UnsatisfiedLinkError.
        try (in) {
            File tempFile = File.createTempFile("hardware_id_generator", null);
            tempFile.deleteOnExit();

            try (FileOutputStream out = new FileOutputStream(tempFile)) {
                byte[] buffer = new byte[8192];
                int bytesRead;
                while ((bytesRead = in.read(buffer)) != -1) {
                    out.write(buffer, 0, bytesRead);
                }
            }
            return tempFile.getAbsolutePath();
        } catch (IOException e) {
            throw new UnsatisfiedLinkError("Failed to extract native library: " + e.getMessage());
        }
    }

    private String getWindowsLibraryPath(String arch) {
        String normalizedArch;

        // Maps os.arch values to the folder names used under native/windows; for example "amd64"
        // and "x86_64" both give native/windows/x64/.
        if (arch.equals("aarch64")) {
            normalizedArch = "arm64";
        } else if (arch.equals("amd64") || arch.equals("x86_64")) {
            normalizedArch = "x64";
        } else if (arch.equals("x86") || arch.matches("i[3-6]86")) {
            normalizedArch = "x86";
        } else {
            throw new UnsupportedOperationException("Unsupported Windows architecture: " + arch);
        }

        return "native/windows/" + normalizedArch + "/hardware_id_generator.dll";
    }

    private String getMacOSLibraryPath() {
        // For now, we only support universal binaries on macOS
        return "native/macos/universal/libhardware_id_generator.dylib";
    }

    /**
     * Maps os.arch to the folder under native/linux; any value starting with "arm" uses the single
     * arm build, and i386 to i686 all use i686.
     */
    private String getLinuxLibraryPath(String arch) {
        String normalizedArch;
        
        if (arch.equals("amd64") || arch.equals("x86_64")) {
            normalizedArch = "x86_64";
        } else if (arch.equals("aarch64")) {
            normalizedArch = "aarch64";
        } else if (arch.matches("i[3-6]86")) {
            normalizedArch = "i686";
        } else if (arch.startsWith("arm")) {
            normalizedArch = "arm";
        } else if (arch.equals("ppc64le")) {
            normalizedArch = "ppc64le";
        } else if (arch.equals("riscv64")) {
            normalizedArch = "riscv64";
        } else if (arch.equals("s390x")) {
            normalizedArch = "s390x";
        } else {
            throw new UnsupportedOperationException("Unsupported Linux architecture: " + arch);
        }

        // For now, we only support GLIBC. If we need to distinguish between gnu/musl we can
        // check if ldd exist, and if it does then we can check if it prints libc or musl into the console.
        // On musl system, ldd will succeed but print out musl libc & Version 1.2.5
        // On glibc system, ldd will succeed and will too print libc or Error in some cases
        return "native/linux/" + normalizedArch + "/glibc/libhardware_id_generator.so";
    }

    /**
     * The result depends on the algorithm code passed to the native side, so a different
     * HardwareIdAlgorithm gives a different key on the same machine.
     */
    @Override
    public String getKey() {
        return lib.get_hardware_id(algorithm.getCode());
    }

    public String getVersion() {
        return lib.get_version();
    }

    public interface CLib extends Library {

        /**
         * Function for obtaining the Log entries (mostly useful for debugging purposes)
         * Pointer can be deallocated by calling free subsequently
         *
         * @param size int pointer that will be filled with current entries count
         * @return Pointer to the array of the Log pointers
         */
        Pointer get_logs(IntByReference size);

        /**
         * Function for obtaining the Hardware ID
         *
         * @param algo_code - Code of the HardwareID algorithm that should be used for generating HardwareID
         * @return Pointer to the string representing the message
         */
        String get_hardware_id(int algo_code);

        /**
         * Function for obtaining the version string of generator library and used imported libraries
         *
         * @return Pointer to the string representing the message
         */
        String get_version();
    }
}
