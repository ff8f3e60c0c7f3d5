"""Adds android:lStar (API 31, 0x01010647) to the ColorStateListItem styleable of each generated R.java.
Debian's aapt links against Android 10, which lacks the attribute; androidx.core reads it by index."""
import re, sys, pathlib
LSTAR = "0x01010647"
for path in pathlib.Path(sys.argv[1]).rglob("R.java"):
    text = path.read_text()
    m = re.search(r"public static final int\[\] ColorStateListItem = \{([^}]*)\};", text)
    if not m or "ColorStateListItem_android_lStar" in text:
        continue
    ids = [s.strip() for s in m.group(1).split(",") if s.strip()]
    pos = sum(1 for i in ids if int(i, 16) < int(LSTAR, 16))
    ids.insert(pos, LSTAR)
    text = text.replace(m.group(0), "public static final int[] ColorStateListItem = {\n            " + ", ".join(ids) + "\n        };")
    def shift(f):
        n = int(f.group(2))
        return f.group(1) + str(n + 1 if n >= pos else n) + ";"
    text = re.sub(r"(public static final int ColorStateListItem_\w+ = )(\d+);", shift, text)
    text = text.replace("public static final int ColorStateListItem_alpha",
                        "public static final int ColorStateListItem_android_lStar = %d;\n        public static final int ColorStateListItem_alpha" % pos, 1)
    path.write_text(text)
