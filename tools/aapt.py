#!/usr/bin/env python3
"""Packages the app's resources with Debian's aapt and writes R for every package whose code uses one.

Run by Maven (generate-sources): aapt.py <basedir> <target dir> <framework-res.apk>.
The given R files of another build (src/main/java/**/R.java, R.N.java, R$*.java) name most resources and
the values that the code holds as numbers. Every resource that res/ defines under such a name is pinned to
that value (a generated public.xml), so that ids stay put as resources are added.
"""
import os, re, shutil, subprocess, sys
import xml.etree.ElementTree as ET

base, target, framework = sys.argv[1:4]
java_root = os.path.join(base, "src/main/java")
res_dirs = [os.path.join(base, "src/main/res"), os.path.join(target, "aar/abs/res")]
# Packages whose code uses its own R (aapt's R is written once more for each).
R_PACKAGES = ["com.actionbarsherlock", "com.nd.android.u.chat", "com.nd.android.u.allcommon", "com.nd.calendar",
              "com.nd.calendar.thirdlib", "com.nd.rj.common", "com.nd.rj.common2", "com.nd.downloadservice",
              "com.nd.todo.common", "com.example.simplified"]
DIR_TYPES = {"drawable", "layout", "anim", "animator", "raw", "menu", "xml", "color", "mipmap", "interpolator"}
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "bool": "bool", "integer": "integer",
              "style": "style", "array": "array", "string-array": "array", "integer-array": "array",
              "plurals": "plurals", "drawable": "drawable", "fraction": "fraction"}


def given_ids():
    """(type, name) -> value from the given R files."""
    ids = {}
    for dp, _, fns in os.walk(java_root):
        if "commplatform" in dp:
            continue
        for fn in fns:
            m = re.match(r"R(\.\d)?\.java$|R\$(\w+)\.java$", fn)
            if not m:
                continue
            cur = m.group(2)
            with open(os.path.join(dp, fn), encoding="utf-8", errors="replace") as f:
                for line in f:
                    c = re.search(r"class (\w+)\s*\{", line)
                    if c and c.group(1) != "R":
                        cur = c.group(1)
                    v = re.search(r"static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
                    if v and cur and int(v.group(2), 0) >= 0x7f000000:
                        ids[(cur, v.group(1))] = int(v.group(2), 0)
    return ids


def defined(res):
    """(type, name) of each resource that a res folder defines; ids made by @+id."""
    found, pinned = set(), set()
    if not os.path.isdir(res):
        return found, pinned
    for d in os.listdir(res):
        kind = d.split("-")[0]
        path = os.path.join(res, d)
        for fn in os.listdir(path):
            full = os.path.join(path, fn)
            if kind in DIR_TYPES:
                found.add((kind, fn.split(".")[0]))
            if not fn.endswith(".xml"):
                continue
            text = open(full, encoding="utf-8").read()
            for m in re.finditer(r"@\+id/([\w.]+)", text):
                found.add(("id", m.group(1)))
            if kind != "values":
                continue
            for el in ET.fromstring(text.encode("utf-8")).iter():
                name = el.get("name")
                if not name or name.startswith("android:"):
                    continue
                if el.tag == "public":
                    pinned.add((el.get("type"), name))
                elif el.tag in VALUE_TAGS:
                    found.add((VALUE_TAGS[el.tag], name))
                elif el.tag == "item" and el.get("type"):
                    found.add((el.get("type"), name))
                elif el.tag == "attr":
                    found.add(("attr", name))
    return found, pinned


def main():
    ids = given_ids()
    stage = os.path.join(target, "res-staged")
    shutil.rmtree(stage, ignore_errors=True)
    src_res = res_dirs[0]
    if os.path.isdir(src_res):
        shutil.copytree(src_res, stage)
    else:
        os.makedirs(stage)
    found, pinned = set(), set()
    for res in res_dirs:
        f, p = defined(res)
        found |= f
        pinned |= p
    lines = []
    for (kind, name) in sorted(found):
        if kind == "id":
            lines.append('  <item type="id" name="%s"/>' % name)
        key = (kind, name.replace(".", "_"))
        if key in ids and (kind, name) not in pinned:
            lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, ids[key]))
    os.makedirs(os.path.join(stage, "values"), exist_ok=True)
    with open(os.path.join(stage, "values", "public_given.xml"), "w", encoding="utf-8") as f:
        f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n%s\n</resources>\n" % "\n".join(lines))

    gen = os.path.join(target, "generated-sources/r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "-M", os.path.join(base, "src/main/AndroidManifest.xml"),
           "-S", stage]
    for res in res_dirs[1:]:
        if os.path.isdir(res):
            cmd += ["-S", res]
    assets = os.path.join(base, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-I", framework, "-F", os.path.join(target, "resources.ap_"), "-J", gen]
    subprocess.run(cmd, check=True)

    app_r = open(os.path.join(gen, "R.java"), encoding="utf-8").read()
    sources = []
    for pkg in ["com.nd.yuanweather"] + R_PACKAGES:
        out = os.path.join(gen, pkg.replace(".", "/"))
        os.makedirs(out, exist_ok=True)
        sources.append(os.path.join(out, "R.java"))
        with open(sources[-1], "w", encoding="utf-8") as f:
            f.write(re.sub(r"^package [\w.]+;", "package %s;" % pkg, app_r, count=1, flags=re.M))
    os.remove(os.path.join(gen, "R.java"))
    classes = os.path.join(target, "classes")
    os.makedirs(classes, exist_ok=True)
    subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "-d", classes] + sources, check=True)


main()
