#!/usr/bin/env python3
"""Builds src/main/assets from the plain texts beside this script (run: python3 src/main/assets-src/build.py).

- old/<key>.zip, new/<key>.zip: entries <key>/<chapter>/start.txt and <key>/<chapter>/<verse>.txt
- b_index.zip: b_index.db, the search index of the chapter texts (words, w_index, articles)
- fonts/noto_sans_*.ttf: copies of DejaVu Sans
"""
import os, re, shutil, sqlite3, tempfile, zipfile
from collections import Counter

SRC = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(SRC, "..", "assets")
DEJAVU = "/usr/share/fonts/truetype/dejavu/"
VERSE = re.compile(r"\[\[\s*(?:old|new)[:;][^|\]]*\|([^\]]*)\]\]")


def write_zip(path, files):
    # Sorted entries with a fixed date keep the archive the same on every run.
    with zipfile.ZipFile(path, "w") as z:
        for name in sorted(files):
            info = zipfile.ZipInfo(name, (1980, 1, 1, 0, 0, 0))
            info.external_attr = 0o644 << 16
            z.writestr(info, files[name], zipfile.ZIP_DEFLATED)


def main():
    tmp = tempfile.mkdtemp()
    db = sqlite3.connect(os.path.join(tmp, "b_index.db"))
    db.executescript("CREATE TABLE words(id INTEGER PRIMARY KEY, word TEXT UNIQUE);"
                     "CREATE TABLE articles(id INTEGER PRIMARY KEY, path TEXT);"
                     "CREATE TABLE w_index(article INTEGER, word INTEGER, cnt INTEGER);")
    words = {}
    for testament in ("old", "new"):
        os.makedirs(os.path.join(OUT, testament), exist_ok=True)
        for book in sorted(os.listdir(os.path.join(SRC, testament))):
            files = {}
            for dirpath, _, names in os.walk(os.path.join(SRC, testament, book)):
                for name in names:
                    with open(os.path.join(dirpath, name), "rb") as f:
                        files[os.path.relpath(os.path.join(dirpath, name), os.path.join(SRC, testament))] = f.read()
            write_zip(os.path.join(OUT, testament, book + ".zip"), files)
            # One article per chapter; only the verse texts of start.txt are indexed, as the app
            # searches those for the snippet.
            for entry in sorted(e for e in files if e.endswith("/start.txt")):
                text = " ".join(VERSE.findall(files[entry].decode("utf-8"))).lower()
                article = db.execute("INSERT INTO articles(path) VALUES (?)",
                                     (testament + "/" + entry[:-len(".txt")],)).lastrowid
                for word, cnt in sorted(Counter(w for w in re.findall(r"\w+", text) if len(w) > 2).items()):
                    if word not in words:
                        words[word] = db.execute("INSERT INTO words(word) VALUES (?)", (word,)).lastrowid
                    db.execute("INSERT INTO w_index VALUES (?, ?, ?)", (article, words[word], cnt))
    db.commit()
    db.close()
    with open(os.path.join(tmp, "b_index.db"), "rb") as f:
        write_zip(os.path.join(OUT, "b_index.zip"), {"b_index.db": f.read()})
    shutil.rmtree(tmp)

    os.makedirs(os.path.join(OUT, "fonts"), exist_ok=True)
    for name, source in (("regular", "DejaVuSans.ttf"), ("medium", "DejaVuSans.ttf"), ("bold", "DejaVuSans-Bold.ttf")):
        shutil.copyfile(DEJAVU + source, os.path.join(OUT, "fonts", "noto_sans_%s.ttf" % name))


if __name__ == "__main__":
    main()
