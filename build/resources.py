#!/usr/bin/env python3
"""Compiles AndroidManifest.xml, res/ and assets/ with Debian's aapt into the resources APK that
Robolectric loads, with every resource pinned to the id that R.java gives it.

Usage: resources.py PROJECT_DIR TARGET_DIR
- copies src/main/res to TARGET/res and adds values/public.xml (and ids.xml for the @+id names),
  both made from R.java for the resources that res/ defines;
- runs aapt into TARGET/resources.ap_ and TARGET/aapt-r/ (aapt's own R.java);
- fails when aapt's R gives any resource a value other than R.java's;
- writes TARGET/test-classes/com/android/tools/test_config.properties.
"""
import os, re, shutil, subprocess, sys
import xml.etree.ElementTree as ET

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
              "string-array": "array", "array": "array", "integer-array": "array", "attr": "attr"}


def r_values(path):
    """(type, name) -> value, an int or a list of ints, as written in an R.java."""
    values, kind, arrays = {}, None, {}
    for line in open(path, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static final int(\[\])? (\w+) = (.+);", line)
        if m and m.group(1):
            arrays[(kind, m.group(2))] = re.findall(r"[\w.]+", m.group(3))
        elif m:
            values[(kind, m.group(2))] = int(m.group(3), 0)
    for key, items in arrays.items():
        values[key] = [values[("attr", i[7:])] if i.startswith("R.attr.") else int(i, 0) for i in items]
    return values


def defined(res):
    """The (type, name) pairs that res/ defines, and the ids named by @+id."""
    found, ids = set(), set()
    for folder in sorted(os.listdir(res)):
        kind = folder.split("-")[0]
        for f in sorted(os.listdir(os.path.join(res, folder))):
            path = os.path.join(res, folder, f)
            if kind != "values":
                found.add((kind, f.split(".")[0]))
            if not f.endswith(".xml"):
                continue
            text = open(path, encoding="utf-8").read()
            ids.update(re.findall(r"@\+id/(\w+)", text))
            if kind == "values":
                for el in ET.fromstring(text):
                    kind_of = el.get("type") if el.tag == "item" else VALUE_TAGS.get(el.tag)
                    if el.tag == "declare-styleable":
                        found.update(("attr", a.get("name")) for a in el if a.get("format"))
                    elif kind_of:
                        found.add((kind_of, el.get("name").replace(".", "_")))
    return found, ids


def main(project, target):
    main_dir = os.path.join(project, "src", "main")
    given = r_values(os.path.join(main_dir, "java", "com", "pridatec", "bs", "R.java"))
    res = os.path.join(target, "res")
    shutil.rmtree(res, ignore_errors=True)
    shutil.copytree(os.path.join(main_dir, "res"), res)
    found, ids = defined(res)
    found |= {("id", i) for i in ids}
    unknown = sorted(k for k in found if k not in given)
    if unknown:
        sys.exit("resources that R.java does not name: %s" % unknown)
    with open(os.path.join(res, "values", "zz_public.xml"), "w", encoding="utf-8") as out:
        out.write("<resources>\n")
        for kind, name in sorted(found):
            out.write('  <public type="%s" name="%s" id="0x%08x"/>\n'
                      % (kind, name, given[(kind, name)]))
        out.write("</resources>\n")
    with open(os.path.join(res, "values", "zz_ids.xml"), "w", encoding="utf-8") as out:
        out.write("<resources>\n%s</resources>\n"
                  % "".join('  <item type="id" name="%s"/>\n' % i for i in sorted(ids)))
    gen = os.path.join(target, "aapt-r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(target, "resources.ap_")
    manifest = os.path.join(main_dir, "AndroidManifest.xml")
    cmd = ["aapt", "package", "-f", "-m", "-M", manifest, "-S", res, "-I", FRAMEWORK, "-F", apk, "-J", gen]
    assets = os.path.join(main_dir, "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    subprocess.run(cmd, check=True)
    made = r_values(os.path.join(gen, "com", "pridatec", "bs", "R.java"))
    wrong = sorted("%s.%s = %s, R.java has %s" % (k[0], k[1], v, given.get(k))
                   for k, v in made.items() if given.get(k) != v)
    if wrong:
        sys.exit("aapt gave ids other than R.java's:\n  " + "\n  ".join(wrong))
    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as out:
        out.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.pridatec.bs\n"
                  % (manifest, apk))


if __name__ == "__main__":
    main(os.path.abspath(sys.argv[1]), os.path.abspath(sys.argv[2]))
