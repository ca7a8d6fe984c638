#!/usr/bin/env python3
# usage: python3 tools/roots.py (after tools/fixpoint.py). Compile every candidate file together (included + not compiling); print the errors grouped by file.
import os,sys,subprocess,re,collections
base=os.environ.get('BASE',os.path.dirname(os.path.dirname(os.path.abspath(__file__)))); root=base+'/src/main/java'
excl=[os.path.join(root,l.strip()) for l in open(base+'/target/fp/excluded.txt') if l.strip()]
files=[l.strip() for l in open(base+'/target/fp/files')]
cp=open(base+'/target/cp.txt').read().strip()+':'+base+'/target/classes'
open('/tmp/roots-files','w').write('\n'.join(files+excl)+'\n')
r=subprocess.run(['javac','-nowarn','-encoding','UTF-8','-Xmaxerrs','100000','-proc:none','-implicit:none','-d','/tmp/roots-out','-cp',cp,'-sourcepath',base+'/target/fp/empty','@/tmp/roots-files'],capture_output=True,text=True)
out=r.stderr.splitlines()
errs=collections.defaultdict(list)
i=0
while i<len(out):
    m=re.match(r'(/[^:]+\.java):(\d+): error: (.*)',out[i])
    if m:
        msg=m.group(3); j=i+1; extra=[]
        while j<len(out) and not re.match(r'/[^:]+\.java:\d+: ',out[j]) and j<i+5:
            if 'symbol:' in out[j] or 'location:' in out[j]: extra.append(out[j].strip())
            j+=1
        errs[os.path.relpath(m.group(1),root)].append((int(m.group(2)),msg,' '.join(extra)))
    i+=1
for f in sorted(errs):
    print(f)
    for ln,msg,ex in errs[f]: print('   %d: %s %s'%(ln,msg,ex))
print(sum(len(v) for v in errs.values()),'errors in',len(errs),'files',file=sys.stderr)
