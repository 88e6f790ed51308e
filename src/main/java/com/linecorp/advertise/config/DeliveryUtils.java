/*
 * Static helpers: power-of-two and dp math, overflow-clamped atomic adds, gzip entity wrapping,
 * rx-style error rethrowing and cause-chain handling, quiet HTTP cleanup, SHA-256 hex and string
 * checks. Instances also carry four string fields through plain accessors; AdConfigManager reads
 * userCountry from one to decide whether to send it. The helpers share no state with each other.
 */
package com.linecorp.advertise.config;

import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongFieldUpdater;

import jp.quatenex.toybox.common.net.GzipHttpEntity;
import jp.quatenex.toybox.common.util.AppContextInfo;
import jp.quatenex.toybox.common.util.LogTag;
import jp.quatenex.toybox.common.util.Utils;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

import rx.exceptions.CompositeException;
import rx.exceptions.OnErrorFailedException;
import rx.exceptions.OnErrorNotImplementedException;

public final class DeliveryUtils {
	private String tmId;
    /**
     * Read by AdConfigManager.requestConfig, which sends it only when it is non-empty.
     */
    private String userCountry;
    private String serviceName;
    private String serviceVersion;
	
	public static volatile LogTag logTag;
	public static volatile AppContextInfo appContextInfo;
	public static volatile Utils utils;
	
    /**
     * Example: i=5 gives i-1=4 with 29 leading zeros, so 1<<3=8; i=8 also gives 8. For i=0, i-1=-1
     * has no leading zeros and 1<<32 wraps to 1. Any i above 2^30 yields 1<<31, which is negative.
     */
    public static int roundUpToPowerOfTwo(int i) {
        return 1 << (32 - Integer.numberOfLeadingZeros(i - 1));
    }
    
    public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the int cast rounds non-negative results to nearest: 3dp at density
		// 1.5 gives 4.5+0.5, so 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

    /**
     * This is a compare-and-set retry loop that returns the value before the add. Any sum below
     * zero is stored as Long.MAX_VALUE; for example, MAX-1 plus 5 wraps negative, so MAX is stored
     * and MAX-1 is returned.
     */
    public static long addClamped(AtomicLong atomic, long delta) {
        long c = 0L;
        do {
            c = atomic.get();
            long next = c + delta;
            if (next < 0) {
                next = Long.MAX_VALUE;
            }

            // A failed set means another thread changed the value after the read, so the loop
            // rereads and recomputes.
            if (atomic.compareAndSet(c, next)) {
                break;
            }
        } while (true);
        return c;
    }

    /**
     * Same clamped add as above, applied to a volatile long field through an updater.
     */
    public static <T> long addClamped(AtomicLongFieldUpdater<T> field, T obj, long delta) {
        long c = 0L;
        do {
            c = field.get(obj);
            long next = c + delta;
            if (next < 0) {
                next = Long.MAX_VALUE;
            }

            if (field.compareAndSet(obj, c, next)) {
                break;
            }
        } while (true);
        return c;
    }
    
    public static HttpResponse wrapGzipResponse(HttpResponse response) {
        final Header contentEncoding = response.getFirstHeader("Content-Encoding");
        boolean containsGzipFlag = false;
        if (contentEncoding != null) {
            // A header such as "deflate, gzip" holds several elements; any element named gzip, in
            // any case, triggers the wrap.
            for (HeaderElement element : contentEncoding.getElements()) {
                if ("gzip".equalsIgnoreCase(element.getName())) {
                    containsGzipFlag = true;
                    break;
                }
            }
        }
        if (containsGzipFlag) {
            response.setEntity(new GzipHttpEntity(response.getEntity()));
        }
        // The same response object is returned, with its entity replaced only when gzip was found.
        return response;
    }
    
    /**
     * Rethrows only the listed fatal kinds and returns normally for every other throwable, so
     * callers must handle the rest themselves.
     */
    public static void propagate(Throwable t) {
    	  if (t instanceof OnErrorNotImplementedException) {
    	    throw (OnErrorNotImplementedException) t;
    	  } else if (t instanceof OnErrorFailedException) {
    	    Throwable cause = t.getCause();
    	    // An OnErrorFailedException with a RuntimeException cause throws that cause instead of
    	    // the wrapper.
    	    if (cause instanceof RuntimeException) {
    	      throw (RuntimeException) cause;
    	    } else {
    	      throw (OnErrorFailedException) t;
    	    }
    	  } else if (t instanceof StackOverflowError) {
    	    throw (StackOverflowError) t;
    	  } else if (t instanceof VirtualMachineError) {
    	    throw (VirtualMachineError) t;
    	  } else if (t instanceof ThreadDeath) {
    	    throw (ThreadDeath) t;
    	  } else if (t instanceof LinkageError) {
    	    throw (LinkageError) t;
    	  }
    	}
    
    /**
     * Walks to the deepest cause and sets causeToAdd there. After 25 steps it returns without
     * adding anything, and a cycle found through the set of seen causes stops the walk early.
     */
    public static void addCause(final Throwable parent, Throwable causeToAdd) {
        final Set diverted = new HashSet();

        int loopCount = 0;
        Throwable cause = parent;
        while (cause.getCause() != null) {
            if (loopCount++ >= 25) {
                // Bail out because the cause stack is too deep.
                return;
            }

            cause = cause.getCause();
            if (diverted.contains(cause.getCause())) {
                // The cause stack has a cycle
                break;
            }
            diverted.add(cause.getCause());
        }

        // Stops at the cause if cause.initCause() fails.
        try {
            // initCause throws when that throwable's cause is already set, which includes the
            // cycle case; the catch leaves the chain unchanged.
            cause.initCause(causeToAdd);
        } catch (Throwable ignored) {
        }
    }
    
    public static void throwIfAny(List<? extends Throwable> exceptions) {
        // Null or an empty list returns without throwing.
        if (exceptions != null && !exceptions.isEmpty()) {
            // A single exception is rethrown directly when unchecked and wrapped in
            // RuntimeException when checked; two or more are thrown together as one
            // CompositeException.
            if (exceptions.size() == 1) {
                Throwable e = exceptions.get(0);
                if (e instanceof RuntimeException) {
                    throw (RuntimeException) e;
                } else if (e instanceof Error) {
                    throw (Error) e;
                } else {
                    throw new RuntimeException(e);
                }
            } else
                throw new CompositeException(exceptions);
        }
    }
    
    /**
     * Null-safe, and it swallows any exception from abort.
     */
    public static void abortQuietly(HttpUriRequest request) {
        try {
            if (request != null) {
                request.abort();
            }
        } catch (Exception ignore) {

        }
    }
    
    /**
     * Two nulls count as equal; null against non-null does not.
     */
    public static boolean equalsNullSafe(String a, String b) {
        if (a == null) {
            return b == null;

        } else if (b == null) {
            return false;

        } else {
            return a.equals(b);
        }
    }
    
    public static Throwable getRootCause(Throwable t) {
        int loopCount = 0;
        while (t.getCause() != null) {
            // Instead of throwing, this returns a new RuntimeException after 25 steps; a cyclic
            // chain also ends here.
            if (loopCount++ >= 25) {
                // Bail out because the cause stack is too deep.
                return new RuntimeException("Stack too deep to get final cause");
            }
            t = t.getCause();
        }
        return t;
    }
    /**
     * Consume response's entity content and release resources quietly
     */
    public static void consumeQuietly(HttpResponse response) {
        try {
            if (response != null) {
                // A response with no entity throws NullPointerException here, which the catch
                // swallows.
                response.getEntity().consumeContent();
            }
        } catch (Exception ignore) {
        }
    }
    
    public static String sha256Hex(String plainText) throws NoSuchAlgorithmException { 
        MessageDigest md;
        md = MessageDigest.getInstance("SHA-256");
        // getBytes uses the platform default charset, so hashes of non-ASCII text depend on it.
        md.update(plainText.getBytes()); 

        byte byteData[] = md.digest();

        StringBuffer sb = new StringBuffer(); 
        for (int i = 0; i < byteData.length; i++) {
         // Adding 0x100 forces three hex digits and substring drops the leading 1, zero-padding
         // each byte: 0x0a gives "10a", then "0a". The result is 64 lowercase hex characters.
         sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
        }

        return sb.toString(); 
    }
    
    /**
     * Only digits and '.' are accepted, with no structure check: "1.2.3" and "." pass, while "-1",
     * "1e5" and " 1" fail; null and empty fail.
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }

        int len = str.length();
        for (int i = 0; i < len; i++) {
            switch (str.charAt(i)) {
                case '.':
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    continue;

                default:
                    return false;
            }
        }
        return true;
    }
    
    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as non-empty.
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !DeliveryUtils.isEmpty(str);
    }
    
    public final String getTmId() {
		return tmId;
	}

	public final void setTmId(String tmId) {
		this.tmId = tmId;
	}
	
	public final String getUserCountry() {
		return userCountry;
	}

	public final void setUserCountry(String userCountry) {
		this.userCountry = userCountry;
	}
	
	public final String getServiceName() {
		return serviceName;
	}

	public final void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	
	public final String getServiceVersion() {
		return serviceVersion;
	}

	public final void setServiceVersion(String serviceVersion) {
		this.serviceVersion = serviceVersion;
	}
	
}
