#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml (and ids.xml): pins every resource that res/ defines to the
number that the first commit's R.java gives it, so that R.java and aapt's table agree.
Run it after adding a resource: python3 .ci/pins.py"""
import os, re

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, "src/main/res")
r_java = open(os.path.join(ROOT, "src/main/java/com/brarara/king_game/R.java")).read()

numbers = {}
for block in re.finditer(r"class (\w+) \{(.*?)\n    \}", r_java, re.S):
    for name, value in re.findall(r"int (\w+) = (\d+);", block.group(2)):
        numbers[(block.group(1), name)] = int(value)

defined = set()
for folder in os.listdir(RES):
    kind = folder.split("-")[0]
    for f in os.listdir(os.path.join(RES, folder)):
        path = os.path.join(RES, folder, f)
        if kind != "values":
            defined.add((kind, f.split(".")[0]))
        if f in ("public.xml", "ids.xml") or not f.endswith(".xml"):
            continue
        text = open(path, encoding="utf-8").read()
        if kind == "values":
            for tag, name in re.findall(r"<(string|color|dimen|style|array|string-array|integer-array|item type=\"id\"|declare-styleable|integer|bool)\s+name=\"([^\"]+)\"", text):
                t = {"string-array": "array", "integer-array": "array", "item type=\"id\"": "id"}.get(tag, tag)
                defined.add((t, name.replace(".", "_")))
        for name in re.findall(r"@\+id/(\w+)", text):
            defined.add(("id", name))

ids = sorted(n for (t, n) in numbers if t == "id")
with open(os.path.join(RES, "values/ids.xml"), "w") as out:
    out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
    for n in ids:
        out.write("    <item type=\"id\" name=\"%s\"/>\n" % n)
    out.write("</resources>\n")
defined.update(("id", n) for n in ids)

styles = {}
for folder in os.listdir(RES):
    if folder.startswith("values"):
        for f in os.listdir(os.path.join(RES, folder)):
            for name in re.findall(r"<style\s+name=\"([^\"]+)\"", open(os.path.join(RES, folder, f)).read()):
                styles[name.replace(".", "_")] = name
with open(os.path.join(RES, "values/public.xml"), "w") as out:
    out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
    for (t, n), v in sorted(numbers.items(), key=lambda e: e[1]):
        if (t, n) in defined:
            name = styles.get(n, n) if t == "style" else n
            out.write("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n" % (t, name, v))
    out.write("</resources>\n")
