#!/usr/bin/env python3
"""What an Android build's Jetifier does for ARouter 1.5.2, a support-library build: its
references to the support library's classes point at their androidx names (Jetifier's mapping
for the few it names). Rewrites the class files under the given folders in place (constant pool
names and descriptors); classes with no such reference stay as they are.
Usage: jetify.py <classes-dir>..."""
import os
import re
import struct
import sys

MAPPING = {
    b"android/support/v4/app/ActivityCompat": b"androidx/core/app/ActivityCompat",
    b"android/support/v4/app/ActivityOptionsCompat": b"androidx/core/app/ActivityOptionsCompat",
    b"android/support/v4/app/Fragment": b"androidx/fragment/app/Fragment",
}
NAMES = re.compile(rb"android/support/v4/app/(?:ActivityCompat|ActivityOptionsCompat|Fragment)(?=;|$)")
ANNOTATIONS = re.compile(rb"android/support/annotation/")
# bytes after the tag of each constant pool entry other than Utf8 (1)
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4,
         18: 4, 19: 2, 20: 2}


def rewrite(data):
    count = struct.unpack(">H", data[8:10])[0]
    out = [data[:10]]
    pos, index, changed = 10, 1, False
    while index < count:
        tag = data[pos]
        if tag == 1:
            size = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            text = data[pos + 3:pos + 3 + size]
            new = ANNOTATIONS.sub(b"androidx/annotation/", NAMES.sub(lambda m: MAPPING[m.group(0)], text))
            changed |= new != text
            out.append(bytes([1]) + struct.pack(">H", len(new)) + new)
            pos += 3 + size
        else:
            out.append(data[pos:pos + 1 + SIZES[tag]])
            pos += 1 + SIZES[tag]
        index += 2 if tag in (5, 6) else 1
    out.append(data[pos:])
    return b"".join(out) if changed else None


for root in sys.argv[1:]:
    for folder, _, files in os.walk(root):
        for name in files:
            if name.endswith(".class"):
                path = os.path.join(folder, name)
                with open(path, "rb") as f:
                    new = rewrite(f.read())
                if new is not None:
                    with open(path, "wb") as f:
                        f.write(new)
