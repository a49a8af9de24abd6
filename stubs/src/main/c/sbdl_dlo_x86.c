/*
 * Stand-in for the SBDL fast-download library (sbdl_dlo_x86), the vendor DLL that 016's JNA
 * interface SBDLLibrary binds to. It simulates one USB download device:
 *  - SbdlEnumerateDevices makes the device arrive (notify reason 0) shortly after the call;
 *  - SbdlOpenDownloadImageFile opens the image file and returns its descriptor as the handle;
 *  - SbdlStartDownload reads the whole image in 20 steps and reports the progress of the bytes
 *    really read (notify reason 2, state IN_PROGRESS), then COMPLETED, or ERROR with an SBDL code
 *    (4 file I/O, 11 empty image, 20 aborted);
 *  - when the transfer ends the device resets, which the client sees as a removal (reason 1);
 *  - SbdlAbortDownload stops a running transfer (ERROR, code 20); either way the device resets;
 *  - SbdlDeInit ends the library session and closes the image file it opened (off Windows the
 *    client's CloseHandle is not made, see FastDownloaderDLLImpl.close).
 * Structures mirror the JNA ones field by field (natural alignment on both sides).
 */
#include <errno.h>
#include <fcntl.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>
#include <wchar.h>

typedef struct { int isWinError; unsigned errorCode; } SBDLERROR;
typedef struct { unsigned char addr[6]; } SBDLBTMACADDRESS;
typedef struct {
    void *structSize;
    SBDLBTMACADDRESS btMacAddress;
    short deviceRevision;
    int flashSize;
    int deviceInfoValid;
    void *pUserParam;
    void *pDeviceName;
    unsigned reserved[32];
} SBDLDEVICEINFO;
typedef struct {
    void *structSize;
    int xferState;
    int xferStage;
    signed char progressPercent;
    SBDLERROR xferErr;
    unsigned reserved[32];
} SBDLXFERSTATUS;
typedef struct {
    void *structSize;
    SBDLXFERSTATUS xferStatus;
    int *deviceHandle;
    SBDLDEVICEINFO deviceInfo;
    SBDLERROR errorCode;
    void *hwnd;
    unsigned reserved[32];
} SBDLNOTIFYPARAM;

typedef void (*ClientCallback)(int *pLibraryHandle, int reason, SBDLNOTIFYPARAM *param);

enum { REASON_ARRIVAL = 0, REASON_REMOVAL = 1, REASON_TRANSFER = 2 };
enum { XFER_IDLE = 0, XFER_IN_PROGRESS = 1, XFER_ERROR = 2, XFER_COMPLETED = 3 };
enum { ERR_BAD_HANDLE = 1, ERR_NO_DEVICE = 7, ERR_IMAGE_IO = 4, ERR_INVALID_IMAGE = 11, ERR_BUSY = 12,
       ERR_ABORTED = 20 };

#define DEVICE_HANDLE 0x5D1
#define FLASH_SIZE (64 * 1024 * 1024)
#define STEPS 20

/* "\\?\usb#sbdl#1", UTF-16LE with a zero tail long enough for a 4-byte wchar read */
static const uint16_t DEVICE_NAME[] = { '\\', '\\', '?', '\\', 'u', 's', 'b', '#', 's', 'b', 'd', 'l', '#', '1',
                                        0, 0, 0, 0 };

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static ClientCallback callback;
static int libHandle;            /* handle of the open session, 0 when none */
static int nextHandle = 1;
static int deviceHandle = DEVICE_HANDLE;
static int devicePresent;
static int abortRequested;
static int stopping;
static pthread_t arrivalThread, transferThread;
static int arrivalRunning, transferRunning;
static int imageFd = -1;

static void setError(SBDLERROR *err, int isWin, unsigned code) {
    if (err) {
        err->isWinError = isWin;
        err->errorCode = code;
    }
}

static void sleepMs(long ms) {
    struct timespec ts = { ms / 1000, (ms % 1000) * 1000000L };
    nanosleep(&ts, NULL);
}

static void notify(int reason, int state, int percent, unsigned error) {
    SBDLNOTIFYPARAM p;
    ClientCallback cb;
    int handle;
    memset(&p, 0, sizeof p);
    p.structSize = (void *) (uintptr_t) sizeof p;
    p.xferStatus.structSize = (void *) (uintptr_t) sizeof p.xferStatus;
    p.xferStatus.xferState = state;
    p.xferStatus.progressPercent = (signed char) percent;
    p.xferStatus.xferErr.errorCode = error;
    p.deviceHandle = &deviceHandle;
    p.deviceInfo.structSize = (void *) (uintptr_t) sizeof p.deviceInfo;
    memcpy(p.deviceInfo.btMacAddress.addr, "\x00\x1b\x5d\x00\x00\x01", 6);
    p.deviceInfo.deviceRevision = 3;
    p.deviceInfo.flashSize = FLASH_SIZE;
    p.deviceInfo.deviceInfoValid = reason != REASON_REMOVAL;
    p.deviceInfo.pDeviceName = (void *) DEVICE_NAME;
    p.errorCode.errorCode = error;
    pthread_mutex_lock(&lock);
    cb = stopping ? NULL : callback;
    handle = libHandle;
    pthread_mutex_unlock(&lock);
    if (cb) {
        cb(&handle, reason, &p);
    }
}

static void *arrive(void *unused) {
    (void) unused;
    sleepMs(200);
    pthread_mutex_lock(&lock);
    devicePresent = !stopping;
    pthread_mutex_unlock(&lock);
    notify(REASON_ARRIVAL, XFER_IDLE, 0, 0);
    return NULL;
}

/* Reads the image in STEPS parts, reporting the share of bytes read; then the device resets. */
static void *transfer(void *arg) {
    int fd = (int) (intptr_t) arg;
    struct stat st;
    char buf[8192];
    long long size, done = 0, stepSize;
    int state = XFER_COMPLETED, percent = 100;
    unsigned error = 0;

    if (fstat(fd, &st) != 0 || st.st_size <= 0) {
        state = XFER_ERROR; percent = 0; error = st.st_size == 0 ? ERR_INVALID_IMAGE : ERR_IMAGE_IO;
    } else {
        size = st.st_size;
        stepSize = (size + STEPS - 1) / STEPS;
        lseek(fd, 0, SEEK_SET);
        while (done < size) {
            long long target = done + stepSize < size ? done + stepSize : size;
            while (done < target) {
                size_t want = target - done < (long long) sizeof buf ? (size_t) (target - done) : sizeof buf;
                ssize_t n = read(fd, buf, want);
                if (n <= 0) {
                    break;
                }
                done += n;
            }
            pthread_mutex_lock(&lock);
            int aborted = abortRequested || stopping;
            pthread_mutex_unlock(&lock);
            if (aborted) {
                state = XFER_ERROR; percent = (int) (done * 100 / size); error = ERR_ABORTED;
                break;
            }
            if (done < target) {
                state = XFER_ERROR; percent = (int) (done * 100 / size); error = ERR_IMAGE_IO;
                break;
            }
            if (done < size) {
                notify(REASON_TRANSFER, XFER_IN_PROGRESS, (int) (done * 100 / size), 0);
                sleepMs(25);
            }
        }
    }
    notify(REASON_TRANSFER, state, percent, error);
    sleepMs(300);
    pthread_mutex_lock(&lock);
    devicePresent = 0;
    pthread_mutex_unlock(&lock);
    notify(REASON_REMOVAL, state, 0, 0);
    return NULL;
}

/* The device resets without a transfer: it is removed at once. */
static void *reset(void *unused) {
    (void) unused;
    pthread_mutex_lock(&lock);
    devicePresent = 0;
    pthread_mutex_unlock(&lock);
    notify(REASON_REMOVAL, XFER_IDLE, 0, 0);
    return NULL;
}

static int checkLibrary(int handle, SBDLERROR *err) {
    if (handle == 0 || handle != libHandle) {
        setError(err, 0, ERR_BAD_HANDLE);
        return 0;
    }
    return 1;
}

static void joinThreads(void) {
    if (arrivalRunning) {
        pthread_join(arrivalThread, NULL);
        arrivalRunning = 0;
    }
    if (transferRunning) {
        pthread_join(transferThread, NULL);
        transferRunning = 0;
    }
}

int SbdlInit(int appMajorVersion, ClientCallback cb, int *phLibraryHandle, SBDLERROR *pError) {
    (void) appMajorVersion;
    if (cb == NULL || phLibraryHandle == NULL) {
        setError(pError, 1, EINVAL);
        return 0;
    }
    pthread_mutex_lock(&lock);
    callback = cb;
    libHandle = nextHandle++;
    stopping = 0;
    abortRequested = 0;
    *phLibraryHandle = libHandle;
    pthread_mutex_unlock(&lock);
    setError(pError, 0, 0);
    return 1;
}

int SbdlEnumerateDevices(int hLibraryHandle, SBDLERROR *pError) {
    int ok;
    pthread_mutex_lock(&lock);
    ok = checkLibrary(hLibraryHandle, pError);
    if (ok && !arrivalRunning) {
        arrivalRunning = pthread_create(&arrivalThread, NULL, arrive, NULL) == 0;
    }
    pthread_mutex_unlock(&lock);
    return ok;
}

static char *toUtf8(const wchar_t *w) {
    size_t len = wcslen(w), i, o = 0;
    char *s = malloc(len * 4 + 1);
    if (s == NULL) {
        return NULL;
    }
    for (i = 0; i < len; i++) {
        uint32_t c = (uint32_t) w[i];
        if (c < 0x80) {
            s[o++] = (char) c;
        } else if (c < 0x800) {
            s[o++] = (char) (0xC0 | (c >> 6)); s[o++] = (char) (0x80 | (c & 0x3F));
        } else if (c < 0x10000) {
            s[o++] = (char) (0xE0 | (c >> 12)); s[o++] = (char) (0x80 | ((c >> 6) & 0x3F));
            s[o++] = (char) (0x80 | (c & 0x3F));
        } else {
            s[o++] = (char) (0xF0 | (c >> 18)); s[o++] = (char) (0x80 | ((c >> 12) & 0x3F));
            s[o++] = (char) (0x80 | ((c >> 6) & 0x3F)); s[o++] = (char) (0x80 | (c & 0x3F));
        }
    }
    s[o] = 0;
    return s;
}

int SbdlOpenDownloadImageFile(int hLibraryHandle, const wchar_t *fileName, SBDLERROR *pError) {
    char *path;
    int fd;
    pthread_mutex_lock(&lock);
    fd = checkLibrary(hLibraryHandle, pError);
    pthread_mutex_unlock(&lock);
    if (!fd) {
        return 0;
    }
    if (fileName == NULL || (path = toUtf8(fileName)) == NULL) {
        setError(pError, 1, EINVAL);
        return 0;
    }
    fd = open(path, O_RDONLY);
    free(path);
    if (fd < 0) {
        setError(pError, 1, errno);
        return 0;
    }
    pthread_mutex_lock(&lock);
    imageFd = fd;
    pthread_mutex_unlock(&lock);
    setError(pError, 0, 0);
    return fd;
}

int SbdlStartDownload(int hLibraryHandle, int *pDeviceHandle, int hImageFile, SBDLERROR *pError) {
    struct stat st;
    int ok;
    pthread_mutex_lock(&lock);
    ok = checkLibrary(hLibraryHandle, pError);
    if (ok && (!devicePresent || pDeviceHandle == NULL || *pDeviceHandle != DEVICE_HANDLE)) {
        setError(pError, 0, ERR_NO_DEVICE);
        ok = 0;
    } else if (ok && (hImageFile != imageFd || fstat(hImageFile, &st) != 0)) {
        setError(pError, 1, EBADF);
        ok = 0;
    } else if (ok && transferRunning) {
        setError(pError, 0, ERR_BUSY);
        ok = 0;
    }
    if (ok) {
        abortRequested = 0;
        transferRunning = pthread_create(&transferThread, NULL, transfer, (void *) (intptr_t) hImageFile) == 0;
        ok = transferRunning;
        setError(pError, ok ? 0 : 1, ok ? 0 : EAGAIN);
    }
    pthread_mutex_unlock(&lock);
    return ok;
}

int SbdlAbortDownload(int hLibraryHandle, int *pDeviceHandle, SBDLERROR *pError) {
    int ok;
    pthread_mutex_lock(&lock);
    ok = checkLibrary(hLibraryHandle, pError);
    if (ok && (pDeviceHandle == NULL || *pDeviceHandle != DEVICE_HANDLE)) {
        setError(pError, 0, ERR_NO_DEVICE);
        ok = 0;
    }
    if (ok) {
        abortRequested = 1;
        if (!transferRunning && devicePresent) {
            transferRunning = pthread_create(&transferThread, NULL, reset, NULL) == 0;
        }
        setError(pError, 0, 0);
    }
    pthread_mutex_unlock(&lock);
    return ok;
}

int SbdlGetDownloadTimeout(int *phLibraryHandle, int *timeout) {
    (void) phLibraryHandle;
    if (timeout) {
        *timeout = 60000;
    }
    return 0;
}

int SbdlDeInit(int hLibraryHandle, SBDLERROR *pError) {
    int ok;
    pthread_mutex_lock(&lock);
    /* the session's handle stays valid for a repeated DeInit until the next SbdlInit */
    ok = checkLibrary(hLibraryHandle, pError);
    if (ok) {
        stopping = 1;
    }
    pthread_mutex_unlock(&lock);
    if (!ok) {
        return 0;
    }
    joinThreads();
    pthread_mutex_lock(&lock);
    callback = NULL;
    devicePresent = 0;
    if (imageFd >= 0) {
        close(imageFd);
        imageFd = -1;
    }
    pthread_mutex_unlock(&lock);
    setError(pError, 0, 0);
    return 1;
}
