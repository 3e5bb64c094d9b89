/*
 * Runs a fixed series of shell commands through CommandUtil that read entries under /proc, /sys,
 * /dev, /system, the root directory and the working directory, and grep them for virtual-machine,
 * virtio and x86 markers. isVirtualEnvironment returns true at the first command whose output is
 * non-empty, or whose line count is above zero for the counting checks. It returns false only if
 * every check comes back empty. The checks do not depend on each other, so their order decides
 * only which log line appears and how many commands run.
 */
package com.dortefen.xxzl.deviceid.vm;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.deviceid.utils.CommandUtil;
import com.dortefen.deviceid.utils.LogUtil;

public class VmFastChecker {

    /**
     * Checks run in order and stop at the first hit, so a device that matches nothing runs every
     * command.
     */
    public boolean isVirtualEnvironment(Context ctx) {
        String res;

        // Non-empty grep output means a matching line was found. An empty or null result, both of
        // which TextUtils.isEmpty treats as empty, moves on to the next check.
        res = CommandUtil.exec("cat /proc/bus/input/devices | grep -E \"androVM|VirtualBox\"");
        if (!TextUtils.isEmpty(res)){
            LogUtil.d("VmFastChecker", "checkSysFiles: find virtual box mouse input device");
            return true;
        }
        res = CommandUtil.exec("cat /etc/excluded-input-devices.xml | grep Android-x86");
        if (!TextUtils.isEmpty(res)){
            LogUtil.d("VmFastChecker", "checkSysFiles: find andro x86 exclude input dev xml");
            return true;
        }
        
        res = CommandUtil.exec("cat /proc/interrupts | grep -E \"tbox|virtio|vbox\"");
        if (!TextUtils.isEmpty(res)){
            LogUtil.d("VmFastChecker", "checkSysFiles: find vm interrupts");
            return true;
        }
        
        // Listing /sys/bus tests only entry names, so a virtio bus counts as a hit as soon as its
        // directory exists.
        res = CommandUtil.exec("ls /sys/bus | grep virtio");
        if (!TextUtils.isEmpty(res)){
            LogUtil.d("VmFastChecker", "checkSysFiles: find virtio bus files");
            return true;
        }
        
        // CPU uevent or modalias text containing ":x86" marks an x86 CPU; cpu0 and cpu1 are read
        // separately.
        res = CommandUtil.exec("cat /sys/devices/system/cpu/cpu0/uevent | grep -E \":x86\"");
        if (!TextUtils.isEmpty(res)){
            LogUtil.d("VmFastChecker", "find vm key key70");
            return true;
        }
        
        res = CommandUtil.exec("cat /sys/devices/system/cpu/cpu1/uevent | grep -E \":x86\"");
        if (!TextUtils.isEmpty(res)){
            LogUtil.d("VmFastChecker", "find vm key key71");
            return true;
        }
        
        res = CommandUtil.exec("cat /sys/devices/system/cpu/modalias | grep -E \":x86\"");
        if (!TextUtils.isEmpty(res)){
            LogUtil.d("VmFastChecker", "find vm key modalias");
            return true;
        }
        
        // Each of these DMI id files counts as a hit if it names the virtualizer pattern.
        res = CommandUtil.exec("cat /sys/devices/virtual/dmi/id/product_name | grep -E \"VirtualBox\"");
        if (!TextUtils.isEmpty(res)){
            LogUtil.d("VmFastChecker", "find vm key key73");
            return true;
        }

        res = CommandUtil.exec("cat /sys/devices/virtual/dmi/id/board_name | grep -E \"VirtualBox\"");
        if (!TextUtils.isEmpty(res)){
            LogUtil.d("VmFastChecker", "find vm key key74");
            return true;
        }

        res = CommandUtil.exec("cat /sys/devices/virtual/dmi/id/modalias | grep -E \"VirtualBox\"");
        if (!TextUtils.isEmpty(res)){
            LogUtil.d("VmFastChecker", "find vm key key75");
            return true;
        }

        res = CommandUtil.exec("cat /sys/devices/virtual/dmi/id/bios_version | grep -E \"VirtualBox\"");
        if (!TextUtils.isEmpty(res)){
            LogUtil.d("VmFastChecker", "find vm key key76");
            return true;
        }

        res = CommandUtil.exec("cat /sys/devices/virtual/dmi/id/uevent | grep -E \"VirtualBox\"");
        if (!TextUtils.isEmpty(res)){
            LogUtil.d("VmFastChecker", "find vm key key77");
            return true;
        }
        
        res = CommandUtil.exec("ls /sys/class | grep -E \"virtpipe|vbox\"");
        if (!TextUtils.isEmpty(res)){
            LogUtil.d("VmFastChecker", "checkSysFiles: find vbox sys class");
            return true;
        }
        
        res = CommandUtil.exec("cat /system/etc/excluded-input-devices.xml | grep -E \"VirtualBox|-x86|Android-x86\"");
        if (!TextUtils.isEmpty(res)){
            LogUtil.d("VmFastChecker", "checkSysFiles: find vbox excluded input device");
            return true;
        }

        // The two grep -v filters drop names such as "intelligent" and libsystemInfo_x86, which
        // would otherwise match the broader "intel" and "_x86" patterns.
        res = CommandUtil.exec("ls /system/lib | grep -E \"vboxpcismv.ko|tbox|vbox|_x86|x86.|intel|-x86|mg.ko|msf.ko|libhoudini\" | grep -v intelligent | grep -v libsystemInfo_x86");
        if (!TextUtils.isEmpty(res)){
            LogUtil.d("VmFastChecker", "checkSysFiles: find vbox or x86 houdini libs \n" + res);
            return true;
        }
        
        res = CommandUtil.exec("ls /lib/modules | grep android-x86");
        if (!TextUtils.isEmpty(res)){
            LogUtil.d("VmFastChecker", "checkSysFils: find andro x86 modules");
            return true;
        }

        // ls without a path lists the process's current directory, not /. The grep -v stops the
        // short "nox" pattern from matching longer names that merely contain it.
        res = CommandUtil.exec("ls | grep -E \"nox|x86|android-x86\" | grep -v knox");
        if (!TextUtils.isEmpty(res)){
            LogUtil.d("VmFastChecker", "checkVendorKeys: find nox root sub files");
            return true;
        }


        // In grep -E a '.' matches any character, so ".intel" and "x86." also match names such as
        // "xintel" or "x86_64".
        res = CommandUtil.exec("ls / | grep -E \"intel.rc|.intel|android_x86|vbox86|vbox|_x86|x86.|.x86\"");
        if (!TextUtils.isEmpty(res)){
            LogUtil.d("VmFastChecker", "checkSysFiles: find vobx rc files");
            return true;
        }

        // Counts matching lines with wc -l. trim strips the trailing newline so that
        // Integer.valueOf sees only digits; for example "2\n" becomes 2 and returns true, while
        // "0" falls through.
        res = CommandUtil.exec("ls /dev | grep -E \"vboxpci|vboxguest|vboxuser|vhost-net|vbox|virtpipe|tbox\" | wc -l").trim();
        if (!TextUtils.isEmpty(res) && Integer.valueOf(res) > 0){
            LogUtil.d("VmFastChecker", "checkSysFiles: find vbox or tt vm dev sub folder");
            return true;
        }

        // /proc/version holds the kernel build string; a hit on any listed builder tag or on "x86"
        // counts.
        res = CommandUtil.exec("cat /proc/version | grep -E \"build@Build2|android-x86|user1@workstation1|x86|user2@buildhost\"");
        if (!TextUtils.isEmpty(res)){
            LogUtil.d("VmFastChecker", "checkSysFiles: find tencent proc version info");
            return true;
        }
        res = CommandUtil.exec("ls /sys/class | grep -E \"virtio|virtpipe|vbox\"");
        if (!TextUtils.isEmpty(res)){
            LogUtil.d("VmFastChecker", "checkSysFiles: find virt classes");
            return true;
        }
        res = CommandUtil.exec("ls /sys/class/* | grep -E \"vbox|vhost_net\" | wc -l").trim();
        if (!TextUtils.isEmpty(res) && Integer.valueOf(res) > 0){
            LogUtil.d("VmFastChecker", "checkSysFiles: find sub virtual devices class");
            return true;
        }
        // Like the /dev and /sys/class checks, this counts matching lines rather than testing for
        // empty output.
        res = CommandUtil.exec("cat /proc/misc | grep -E \"vbox|vboxpci|vboxuser|vboxguest|vhost-net\" | wc -l").trim();
        if (!TextUtils.isEmpty(res) && Integer.valueOf(res) > 0){
            LogUtil.d("VmFastChecker", "checkSysFiles: find ttvm proc misc");
            return true;
        }


        res = CommandUtil.exec("cat /proc/devices | grep -E \"virtpipe|virtblk|intel_mid_scu|intel\"");
        if (!TextUtils.isEmpty(res)){
            LogUtil.d("VmFastChecker", "checkSysFiles: find vm proc devices");
            return true;
        }

        // Relative path: "version" is read from the current working directory, as with the plain
        // ls above.
        res = CommandUtil.exec("cat version | grep android-x86");
        if (!TextUtils.isEmpty(res)){
            LogUtil.d("VmFastChecker", "checkSysFiles: find version info");
            return true;
        }
        
        // Any Intel or AMD mention in this cpuinfo copy counts as a hit.
        res = CommandUtil.exec("cat /system/etc/cpuinfo | grep -E \"Intel|AMD\"");
        if (!TextUtils.isEmpty(res)){
            LogUtil.d("VmFastChecker", "find vm key key18");
            return true;
        }
        
        res = CommandUtil.exec("cat /proc/bus/pci/devices | grep -E \"vbox|tbox|virtio|intel\"");
        if (!TextUtils.isEmpty(res)){
            LogUtil.d("VmFastChecker", "checkSysFiles: find vbox pci dev");
            return true;
        }

        res = CommandUtil.exec("cat /proc/modules | grep -E \"virtio|vbox|intel\"");
        if (!TextUtils.isEmpty(res)){
            LogUtil.d("VmFastChecker", "checkSysFiles: find vbox modules");
            return true;
        }

        res = CommandUtil.exec("cat /proc/filesystems | grep -E \"vbox\"");
        if (!TextUtils.isEmpty(res)){
            LogUtil.d("VmFastChecker", "checkSysFiles: find ttvmz file systems");
            return true;
        }

        // Mount entries for the listed shared-folder filesystems or a "windows" path count as a
        // hit.
        res = CommandUtil.exec("cat /proc/mounts | grep -E \"windows|vboxsf|vbox\"");
        if (!TextUtils.isEmpty(res)){
            LogUtil.d("VmFastChecker", "checkSysFiles: find vbox proc mounts");
            return true;
        }
        
        // Last check: module names with x86 or the listed kernel version string count as a hit.
        res = CommandUtil.exec("ls /system/lib/modules | grep -E \"android-x86|x86|4.0.9-android\"");
        if (!TextUtils.isEmpty(res)){
            LogUtil.d("VmFastChecker", "find vm key key27");
            return true;
        }

        // Reached only when every check above found nothing.
        return false;
    }
}
