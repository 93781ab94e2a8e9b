# Writes R.java for the second app package (all symbols) and for each library package
# (its own symbols from its R.txt), with the ids that aapt gave the app (R.txt).
import os, re, sys
rtxt, out, extra, libs = sys.argv[1], sys.argv[2], sys.argv[3], sys.argv[4:]
ids = {}
for line in open(rtxt):
    typ, cls, name, val = line.rstrip('\n').split(' ', 3)
    ids[(cls, name)] = (typ, val)
def write(pkg, keys):
    d = os.path.join(out, *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    by = {}
    for cls, name in keys:
        if (cls, name) in ids:
            by.setdefault(cls, []).append(name)
    with open(os.path.join(d, 'R.java'), 'w') as f:
        f.write('package %s;\n\npublic final class R {\n' % pkg)
        for cls in sorted(by):
            f.write('  public static final class %s {\n' % cls)
            for name in by[cls]:
                typ, val = ids[(cls, name)]
                f.write('    public static %s %s = %s;\n' % (typ, name, val if typ == 'int' else 'new int[]' + val))
            f.write('  }\n')
        f.write('}\n')
write(extra, list(ids.keys()))
seen = set()
for lib in libs:
    man = os.path.join(lib, 'AndroidManifest.xml')
    r = os.path.join(lib, 'R.txt')
    if not (os.path.exists(man) and os.path.exists(r)):
        continue
    m = re.search(r'package="([^"]+)"', open(man).read())
    if not m or m.group(1) in seen:
        continue
    seen.add(m.group(1))
    keys = [tuple(l.split(' ', 3)[1:3]) for l in open(r) if l.strip()]
    write(m.group(1), keys)
