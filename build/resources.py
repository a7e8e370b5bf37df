#!/usr/bin/env python3
"""Resource step of the Maven build (no Android SDK here).

Unpacks the AARs that Maven resolved (target/aars/*.txt), puts their classes on Maven's class
paths, compiles src/main/res with the AARs' res through Debian's aapt into the resource package
that Robolectric loads, pins the ids of the checked-in R classes (public.xml), and writes R for
the library packages and the app packages that have no checked-in R.
"""
import os, re, shutil, subprocess, sys, zipfile

TARGET = sys.argv[1]
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
CHECKED_IN_R = ["src/main/java/com/lanrania/module_custom/R.java", "src/main/java/com/lanrania/module_host/R.java"]
APP_PACKAGES = ["com.lanrania.permission", "com.rz.lib_user"]
GEN = os.path.join(TARGET, "generated-sources", "r")


def unpack(aar, classes_dir):
    out = os.path.join(TARGET, "aars", os.path.basename(aar)[:-4])
    if not os.path.isdir(out):
        zipfile.ZipFile(aar).extractall(out)
    libs = os.path.join(out, "libs")
    jars = [os.path.join(out, "classes.jar")] + ([os.path.join(libs, j) for j in sorted(os.listdir(libs))] if os.path.isdir(libs) else [])
    for jar in filter(os.path.isfile, jars):
        with zipfile.ZipFile(jar) as z:
            z.extractall(classes_dir, [n for n in z.namelist() if not n.startswith("META-INF/") or n.endswith(".kotlin_module")])
    return out


def fix_res(res):
    """aapt v1 reads resources written for aapt2 once three forms are rewritten."""
    for folder, _, files in os.walk(res):
        for name in files:
            if not name.endswith(".xml"):
                continue
            path = os.path.join(folder, name)
            text = open(path, encoding="utf-8").read()
            new = text
            if os.path.basename(folder).startswith("values"):
                new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", new)
                new = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", new)
            if os.path.basename(folder).startswith("layout"):
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                open(path, "w", encoding="utf-8").write(new)


def public_xml(res):
    """Every resource that src/main/res defines and a checked-in R names keeps that R's id."""
    defined = set()
    for folder in os.listdir(res):
        kind = folder.split("-")[0]
        for name in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, name)
            if kind != "values":
                defined.add((kind, name.split(".")[0]))
            text = open(path, encoding="utf-8", errors="replace").read() if name.endswith(".xml") else ""
            defined.update(("id", i) for i in re.findall(r'@\+id/(\w+)', text))
            if kind == "values":
                defined.update((t if t != "item" else "id", n)
                               for t, n in re.findall(r'<(string|style|color|dimen|item) [^>]*name="([^"]+)"', text))
    pins = {}
    for r in CHECKED_IN_R:
        kind = None
        for line in open(os.path.join(ROOT, r), encoding="utf-8"):
            m = re.search(r"static final class (\w+)", line)
            if m:
                kind = m.group(1)
            m = re.search(r"public static int (\w+) = (\d+);", line)
            if m and (kind, m.group(1)) in defined:
                pins[(kind, m.group(1))] = int(m.group(2))
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    for (kind, name), value in sorted(pins.items()):
        if kind == "id":
            lines.append(f'    <item type="id" name="{name}"/>')
        lines.append(f'    <public type="{kind}" name="{name}" id="0x{value:08x}"/>')
    lines.append("</resources>")
    open(os.path.join(res, "values", "public.xml"), "w", encoding="utf-8").write("\n".join(lines) + "\n")


def write_r(package, symbols, values):
    body = [f"package {package};", "", "public final class R {"]
    by_type = {}
    for kind, name in symbols:
        if (kind, name) in values:
            by_type.setdefault(kind, []).append((name, values[(kind, name)]))
    for kind in sorted(by_type):
        body.append(f"    public static final class {kind} {{")
        for name, (java_type, value) in by_type[kind]:
            body.append(f"        public static final {java_type} {name} = {value};")
        body.append("    }")
    body.append("}")
    path = os.path.join(GEN, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w", encoding="utf-8").write("\n".join(body) + "\n")


def read_symbols(path):
    out = {}
    for line in open(path, encoding="utf-8"):
        parts = line.strip().split(" ", 3)
        if len(parts) == 4:
            value = parts[3].replace("{", "{ ").replace("}", " }") if parts[0] == "int[]" else parts[3]
            out[(parts[1], parts[2])] = (parts[0], value)
    return out


def main():
    libraries = []
    for listing, classes in (("main.txt", "classes"), ("test.txt", "test-classes")):
        os.makedirs(os.path.join(TARGET, classes), exist_ok=True)
        for aar in open(os.path.join(TARGET, "aars", listing)).read().strip().split(os.pathsep):
            if any(aar == a for a, _ in libraries):
                continue
            out = unpack(aar, os.path.join(TARGET, classes))
            libraries.append((aar, out))
    app_res = os.path.join(TARGET, "res-app")
    shutil.rmtree(app_res, ignore_errors=True)
    shutil.copytree(os.path.join(ROOT, "src/main/res"), app_res)
    public_xml(app_res)
    # Debian's framework (API 29) lacks the service type "microphone" (API 30): aapt reads a copy without it.
    manifest = os.path.join(TARGET, "aapt-manifest", "AndroidManifest.xml")
    os.makedirs(os.path.dirname(manifest), exist_ok=True)
    open(manifest, "w", encoding="utf-8").write(re.sub(r'\s*android:foregroundServiceType="[^"]*"', "",
                                                       open(os.path.join(ROOT, "src/main/AndroidManifest.xml"), encoding="utf-8").read()))
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", manifest, "-I", FRAMEWORK, "-S", app_res]
    for _, out in libraries:
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.listdir(res):
            fix_res(res)
            command += ["-S", res]
    assets = os.path.join(ROOT, "src/main/assets")
    if os.path.isdir(assets):
        command += ["-A", assets]
    gen = os.path.join(TARGET, "aapt-gen")
    os.makedirs(gen, exist_ok=True)
    command += ["-J", gen, "--output-text-symbols", gen, "-F", os.path.join(TARGET, "resources.ap_")]
    subprocess.run(command, check=True)
    values = read_symbols(os.path.join(gen, "R.txt"))
    shutil.rmtree(GEN, ignore_errors=True)
    for _, out in libraries:
        r_txt = os.path.join(out, "R.txt")
        manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        if os.path.isfile(r_txt) and os.path.getsize(r_txt):
            write_r(package, list(read_symbols(r_txt)), values)
    for package in APP_PACKAGES:
        write_r(package, [k for k in values if k[0] != "styleable"], values)
    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    open(os.path.join(config, "test_config.properties"), "w").write(
        f"android_merged_manifest={ROOT}/src/main/AndroidManifest.xml\n"
        f"android_resource_apk={TARGET}/resources.ap_\n"
        "android_custom_package=com.lanrania.module_host\n")


main()
