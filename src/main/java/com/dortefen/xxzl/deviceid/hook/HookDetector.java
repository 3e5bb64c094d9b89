/*
 * Detects whether Xposed, Substrate or similar hooking frameworks are present in or around the
 * current process. It checks files, processes, classes, memory maps, thread stacks and Xposed's
 * internal caches. Most checks read their search terms from a config that loadConfig decrypts once
 * from an asset and keeps in the static config field. When that load fails, the config-driven
 * checks return false. The stack-based checks return 0 for nothing found, 1 for a framework
 * present on the device, or 2 for a hooked method on a stack.
 */
package com.dortefen.xxzl.deviceid.hook;

import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.xxzl.deviceid.crypto.AesEncryptor;
import com.dortefen.deviceid.utils.CommandUtil;
import com.dortefen.deviceid.utils.ErrorLogger;
import com.dortefen.deviceid.utils.FileUtil2;
import com.dortefen.deviceid.utils.GzipUtil;
import com.dortefen.deviceid.utils.LogUtil;
import com.dortefen.deviceid.utils.PackageUtil;
import com.dortefen.deviceid.utils.ProcessUtil;
import com.dortefen.deviceid.utils.StringUtil2;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class HookDetector {
	/**
	 * Maps each Java primitive name to its one-letter JVM descriptor. It is filled by the static
	 * block and used for class lookup and descriptor building.
	 */
	private static final Map<String, String> primitiveSignatures = new HashMap<String, String>();
	/**
	 * Decrypted config, shared by all checks. It stays null until loadConfig succeeds, so a failed
	 * load is retried on the next call.
	 */
	private static JSONObject config = null;

	/**
	 * Scans one stack trace and returns at the first match. Known framework entry classes give 1,
	 * and the Xposed or Substrate hook dispatch methods give 2. The ZygoteInit count is per trace,
	 * so a single ZygoteInit frame is normal.
	 */
	private static int checkStackTrace(StackTraceElement[] stackTrace) {
		int hookMethodCount = 0;
		try {
			for (StackTraceElement element : stackTrace) {
				String stack = element.toString();
				String[] black = { "de.robv.android.xposed.callbacks.XCallback", "de.robv.android.xposed.callbacks.XC_LoadPackage",
						"de.robv.android.xposed.IXposedHookLoadPackage", "me.weishu.android.exposed.ExposedBridge.loadModule",
						"me.weishu.epic.art.entry.Entry", "de.robv.android.xposed.DexposedBridge" };
				if (StringUtil2.containsAny(stack, black)) {
					LogUtil.d("HookDetect", "checkStacktrace: find expose"
							+ element.toString());
					return 1;
				}

				String clsName = element.getClassName();
				switch (clsName) {
				case "de.robv.android.xposed.XposedBridge":
					switch (element.getMethodName()) {
					case "main":
						LogUtil.d("checkStacktrace: Xposed is active on the device." + element.toString());
						return 1;
					case "handleHookedMethod":
					case "handleHookedArtMethod":
						LogUtil.d("checkStacktrace: Xposed hook method" + element.toString());
						return 2;
					}
					break;
				case "com.android.internal.os.ZygoteInit":
					hookMethodCount++;
					// If there is more than one ZygoteInit, it means that Substrate tries to start
					// as well, ie. it is active on the device.
					if (hookMethodCount == 2) {
						LogUtil.d("checkStacktrace: Substrate is active on the device.");
						return 1;
					}
					break;
				case "com.saurik.substrate.MS$2":
					if (element.getMethodName().equals("invoked")) {
						LogUtil.d("HookDetect", "checkStacktrace: Substrate hook method");
						return 2;
					}
					break;
				}
			}
		} catch (Exception ignored) {
		}
		LogUtil.d("checkStacktrace: no xpose hook ");
		return 0;
	}

	/**
	 * Resolves a source-style type name to a Class, or null if nothing matches. For example, "int"
	 * is loaded as "[I" and its component type is returned, because Class.forName cannot load a
	 * primitive directly.
	 */
	public static Class<?> loadClassByName(ClassLoader classLoader, String name, boolean initialize) {
		try {
			if (primitiveSignatures.containsKey(name)) {
				String arrayCls = "[" + primitiveSignatures.get(name);
				return Class.forName(arrayCls, initialize, classLoader).getComponentType();
			} else {
				String className = toDescriptor(name);
				return Class.forName(className, initialize, classLoader);
			}
		} catch (ClassNotFoundException e) {
			// retry with the last dot taken as a nested class separator
			int lastIndex = name.lastIndexOf('.');
			if (lastIndex != -1) {
				// Turns the last dot into '$' and recurses, so "a.B.C" is tried next as "a.B$C"
				// and then "a$B$C". Each retry removes one dot, so the recursion ends and returns
				// null once no dots remain.
				name = name.substring(0, lastIndex) + '$' + name.substring(lastIndex + 1);
				return loadClassByName(classLoader, name, initialize);
			}
			return null;
		}
	}

	/**
	 * Converts array names into JVM descriptors and returns other names unchanged apart from
	 * whitespace removal. For example, "int[][]" becomes "[[I" and "java.lang.String[]" becomes
	 * "[Ljava.lang.String;".
	 */
	private static String toDescriptor(String className) {
		className = StringUtil2.removeWhitespace(className);
		if (className == null)
			throw new NullPointerException("className must not be null.");
		if (className.endsWith("[]")) {
			StringBuilder descriptor = new StringBuilder();
			// Each trailing "[]" pair adds one '[' to the descriptor.
			while (className.endsWith("[]")) {
				className = className.substring(0, className.length() - 2);
				descriptor.append("[");
			}
			String type = primitiveSignatures.get(className);
			if (type != null)
				descriptor.append(type);
			else
				descriptor.append("L").append(className).append(";");
			className = descriptor.toString();
		}
		return className;
	}

	/**
	 * Reads the asset, then decrypts it, then gunzips it, then parses it as JSON, in that order.
	 * An exception at any step is logged and leaves config null.
	 */
	private static void loadConfig() {
		if (config != null) {
			LogUtil.d("HookDetect", "cfg inited");
			return;
		}
		try {
			byte[] cfg = FileUtil2.readAssetBytes(PackageUtil.getContext(), "EnvKey.enc");

			AesEncryptor encryptor = new AesEncryptor();
			encryptor.setKey("YOUR_CONFIG_KEY");
			byte[] decrypt = encryptor.decrypt(cfg);
			String cfgStr = GzipUtil.decompress(decrypt);
			config = new JSONObject(cfgStr);
		} catch (Exception e) {
			ErrorLogger.error("HookDetect", e.getMessage(), e);
		}
	}

	private static void registerPrimitive(String name, String descriptor) {
		primitiveSignatures.put(name, descriptor);
	}

	/**
	 * Runs the checks in order and stops at the first true one. checkProcess itself scans all
	 * thread stacks first, so the stack scan can run more than once per call.
	 */
	public static boolean detectHook(final String[] customKeys) {
		loadConfig();
		return checkKeyFiles() || checkProcess() || checkClassLoader() || checkLoadedMaps() || checkAllThreadStacks() > 0 || checkHookSignals(customKeys);
	}

	/**
	 * Scans every live thread, then the main thread again, then probes for the ExposedBridge
	 * class. It returns the first nonzero stack status, 2 if that class loads and has public
	 * fields, or 1 if the load error message points into the io.va.exposed virtual app directory.
	 */
	private static int checkAllThreadStacks() {
		StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
		LogUtil.d("curr thread " + Thread.currentThread().toString() + " stack trace size " + stackTraces.length);

		Map<Thread, StackTraceElement[]> ts = Thread.getAllStackTraces();
		LogUtil.d("stack trace count " + ts.size());
		for (Map.Entry<Thread, StackTraceElement[]> th : ts.entrySet()) {
			int status = checkStackTrace(th.getValue());
			if (status != 0) {
				LogUtil.d("HookDetect", "check all thread return a");
				return status;
			}
		}
		// The main thread is looked up through the main Looper.
		Thread mainThread = Looper.getMainLooper().getThread();
		LogUtil.d("HookDetect", "main thread id " + mainThread.getId() + " ctx cls loader " + mainThread.getContextClassLoader().toString());
		int ret = checkStackTrace(mainThread.getStackTrace());
		if (ret != 0) {
			LogUtil.d("HookDetect", "check main thread return true");
			return ret;
		}
		LogUtil.d("HookDetect", "check main thread return false");

		try {
			// check weishu exposed bridge
			LogUtil.d("HookDetect", "hook detect thread id " + Thread.currentThread().getId()
					+ " class loader " + ClassLoader.getSystemClassLoader().toString()
					+ " ctx cls loader is "
					+ Thread.currentThread().getContextClassLoader().toString());
			Class<?> cls = ClassLoader.getSystemClassLoader().loadClass("me.weishu.exposed.ExposedBridge");
			if (cls != null) {
				LogUtil.d("HookDetect", "find weishu class ");
				Field[] fields = cls.getFields();
				if (fields.length > 0) {
					Field field = fields[0];
					field.setAccessible(true);
					LogUtil.d("HookDetect", "weushu class field " + field.toString());
					return 2;
				}
			}
		} catch (Exception e) {
			if (e.getMessage().contains(" /data/user/0/io.va.exposed/virtual/data/app/")) {
				LogUtil.d("HookDetect", "check all thread return d");
				return 1;
			}
		}
		// Only reached when the main-thread scan returned 0, so this is 0.
		return ret;
	}

	/**
	 * Counts a stack scan only when it returns 2, meaning a hooked method is actively on a stack.
	 * A result of 1, a framework merely present, is ignored here.
	 */
	public static boolean checkHookSignals(final String[] customKeys) {
		loadConfig();
		return checkXposedFieldCache(customKeys) || checkAllThreadStacks() == 2 || checkExceptionStack() == 2;
	}

	// inspects the current call stack through a thrown exception
	private static int checkExceptionStack() {
		try {
			throw new Exception("blah");
		} catch (Exception e) {
			return checkStackTrace(e.getStackTrace());
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static boolean checkXposedFieldCache(final String[] customKeys) {
		final ClassLoader loader = ClassLoader.getSystemClassLoader();
		try {
			if (config == null) {
				LogUtil.d("HookDetect", "check field cfg null");
				return false;
			}
			String field = config.optString("field");
			field = field.toLowerCase();
			String[] keyWords = field.split("\\|");
			Set keys;
			Class<?> clz = loader.loadClass("de.robv.android.xposed.XposedHelpers");
			String[] fields = new String[] { "fieldCache", "methodCache", "constructorCache" };
			for (String filed : fields) {
				Field cache = clz.getDeclaredField(filed);
				cache.setAccessible(true);

				keys = null;
				switch (filed) {
					case "fieldCache":
						// The cache fields are static, so the Class object is passed as the
						// instance and the value is cast to HashMap to get its key set.
						keys = ((HashMap) cache.get(clz)).keySet();
						break;
					case "methodCache":
						keys = ((HashMap) cache.get(clz)).keySet();
						break;
					case "constructorCache":
						keys = ((HashMap) cache.get(clz)).keySet();
						break;
				}
				if (keys == null || keys.isEmpty()) {
					LogUtil.d("keySet null");
					continue;
				}
				Iterator iter = keys.iterator();
				while (iter.hasNext()) {
					String key = iter.next().toString();
					key = key.toLowerCase();
					// The config keywords were lowercased above to match the lowercased key.
					if (StringUtil2.containsAny(key, keyWords)) {
						LogUtil.d("check method return true in " + filed + " find " + key);
						return true;
					}
					if (customKeys != null && customKeys.length > 0 && StringUtil2.containsAny(key, customKeys)) {
						LogUtil.d("check method in " + filed + " find custom key " + key);
						return true;
					}
				}
				LogUtil.d("no next key");
			}
		} catch (Exception e) {
			LogUtil.d(e.getMessage());
		}
		LogUtil.d("check filed return false");
		return false;
	}

	/**
	 * Searches this process's memory map for the "map" config value, which is used as an extended
	 * regex. Any non-empty grep output counts as a hit.
	 */
	private static boolean checkLoadedMaps() {
		try {
			if (config == null) {
				LogUtil.d("HookDetect", "check load maps cfg null");
				return false;
			}
			String key = config.optString("map");
			String maps = "/proc/" + Process.myPid() + "/maps";
			LogUtil.d("find maps for pid " + maps);
			File file = new File(maps);
			if (file.canRead()) {
				// The config value is appended to a shell command unquoted.
				String content = CommandUtil.exec("cat " + maps + " | grep -E " + key);
				if (!TextUtils.isEmpty(content)) {
					LogUtil.d("checkLoadMaps: find xpose jar in process map");
					return true;
				}
			} else {
				LogUtil.d("no permission for local maps");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorLogger.error("HookDetect", e.getMessage(), e);
		}
		LogUtil.d("checkLoadMaps: ret false");
		Log.i("HookDetect", "checkLoadMaps: ret false");
		return false;
	}

	/**
	 * Tries each pipe-separated "clz" config name through the system class loader without
	 * initializing it. Any name that resolves counts as a hit.
	 */
	private static boolean checkClassLoader() {
		try {
			if (config == null) {
				LogUtil.d("HookDetect", "check class loader cfg null");
				return false;
			}
			String clz = config.optString("clz");
			String[] clzs = clz.split("\\|");
			for (String name : clzs) {
				Class hasClz = loadClassByName(ClassLoader.getSystemClassLoader(), name, false);
				if (hasClz != null) {
					LogUtil.d("checkClassLoader: find xposed class " + name);
					return true;
				}
			}
			LogUtil.d("checkClassLoader: ret false");
		} catch (Exception e) {
			LogUtil.d("checkClassLoader: exception " + e.getMessage());
			ErrorLogger.error("HookDetect", e.getMessage(), e);
		}
		return false;
	}

	/**
	 * A nonzero stack scan returns true straight away. Otherwise, for each "proc.parent" name that
	 * has a PID, it returns true if a ps line contains both this package name and that PID. It
	 * then checks "proc.sub" as a regex against the whole ps output. With a null config, the
	 * lookups throw and the catch returns false.
	 */
	private static boolean checkProcess() {
		int ret = checkAllThreadStacks();
		if (ret != 0) {
			LogUtil.d("already find hook in stacktrace");
			return true;
		}
		try {
			JSONObject procObj = config.optJSONObject("proc");

			String hostParent = procObj.optString("parent");
			String[] hostParents = hostParent.split("\\|");
			for (String parent : hostParents) {
				String pid = ProcessUtil.findProcessPid(parent);
				if (!TextUtils.isEmpty(pid)) {
					String countStr = CommandUtil.exec("ps | grep " + PackageUtil.getPackageName() + " | grep " + pid);
					if (!TextUtils.isEmpty(countStr)) {
						LogUtil.d("check xposed hoster return true count " + countStr);
						return true;
					}
				}
			}
			String subName = procObj.optString("sub");
			String subStr = CommandUtil.exec("ps | grep -E " + subName);
			if (!TextUtils.isEmpty(subStr)) {
				LogUtil.d("checkProcess: return true since found xpose system level app");
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.d("check xposed hoster return false");
		return false;
	}

	/**
	 * Returns true if any path in the pipe-separated "lib" config value exists.
	 */
	private static boolean checkKeyFiles() {
		try {
			if (config == null) {
				LogUtil.d("HookDetect", "check key file cfg null");
				return false;
			}
			String files = config.optString("lib");
			String[] fileArr = files.split("\\|");
			for (String file : fileArr) {
				if (FileUtil2.fileExists(file)) {
					LogUtil.d("check key file find " + file);
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	static {
		// Runs at class initialization, before any static method can use the map. It registers all
		// eight primitives.
		registerPrimitive("int", "I");
		registerPrimitive("boolean", "Z");
		registerPrimitive("float", "F");
		registerPrimitive("long", "J");
		registerPrimitive("short", "S");
		registerPrimitive("byte", "B");
		registerPrimitive("double", "D");
		registerPrimitive("char", "C");
	}
}
