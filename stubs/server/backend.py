#!/usr/bin/env python3
# Replacement for the app's backend (the real one can't be had): a small HTTP server on 127.0.0.1
# that answers every NetWorkUtil request, stores COS objects and uploaded files and serves them
# back, and answers the Baidu web API paths the app reads, all from seed.json and what it is sent.
# Start: python3 stubs/server/backend.py [--port 8080] [--data DIR]; it prints its base address.
import argparse, copy, datetime, json, math, os, secrets, tempfile, threading, time
from http.server import ThreadingHTTPServer, BaseHTTPRequestHandler
from email.parser import BytesParser
from email.policy import HTTP
from urllib.parse import urlsplit, parse_qs, unquote

SEED = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'seed.json')
lock = threading.Lock()


def now():
    return datetime.datetime.now().strftime('%Y-%m-%d %H:%M:%S')


class Store:
    def __init__(self, data_dir):
        with open(SEED, encoding='utf-8') as f:
            self.db = json.load(f)
        self.files = data_dir
        self.db.setdefault('photos', [])
        self.db.setdefault('downloads', [])
        self.sessions = {}  # COS session token -> expiry (s)
        self.tickets = {}   # getUrl ticket -> page path

    def user(self, token):
        return next((u for u in self.db['users'] if token and u['token'] == token), None)

    def project(self, pid):
        return next((p for p in self.db['projects'] if p['id'] == pid), None)

    def template(self, tid):
        return next((t for t in self.db['templates'] if str(t['option']['id']) == str(tid)), None)

    def templates(self, user, scope):
        out = []
        for t in self.db['templates']:
            o = t['option']
            if scope == 'admin':
                ok = t['scope'] == 'admin'
            elif scope == 'tenant':
                ok = t['scope'] == 'tenant' and t['tenantId'] == user['tenantId']
            else:
                ok = t['scope'] == 'tenant' and o.get('projectId') in user['projects']
            if ok:
                t = copy.deepcopy(t)
                t['option']['userName'] = user['name']
                out.append(t)
        return out

    def projects(self, user, member_only):
        out = []
        for p in self.db['projects']:
            if p['id'] in user['projects'] if member_only else p['tenantId'] == user['tenantId']:
                n = sum(1 for u in self.db['users'] if p['id'] in u['projects'])
                out.append(dict(p, projectPersonNumber=n, checked=False))
        return out

    def save_template(self, user, m, new):
        """A SaveModel (flat configList) becomes a template in the shape the lists send."""
        t = self.template(m.get('id')) if not new and m.get('id') else None
        if t is None:
            ids = [int(x['option']['id']) for x in self.db['templates']]
            t = {'scope': 'tenant', 'tenantId': user['tenantId'],
                 'option': {'id': max(ids + [0]) + 1}}
            self.db['templates'].append(t)
        header = {'cover': {'configCode': 'cover', 'cover': '', 'disabled': 1},
                  'icon': {'base64': '', 'disabled': 1}, 'text': {'content': '', 'disabled': 1}}
        content, footer = [], []
        for c in m.get('configList') or []:
            code = c.get('configCode')
            if code == 'logo':
                header['icon'] = {'base64': c.get('logo') or '', 'disabled': c.get('disabled', 0)}
            elif code == 'cover':
                header['cover'] = {'configCode': 'cover', 'cover': c.get('cover') or '',
                                   'disabled': c.get('disabled', 0)}
            elif code == 'projectName':
                header['text'] = {'content': c.get('content') or '', 'disabled': c.get('disabled', 0)}
            else:
                row = {k: c.get(k) for k in ('configCode', 'title', 'content', 'type', 'disabled',
                                             'hightlight', 'contentType')}
                (footer if c.get('contentType') == 'footer' else content).append(row)
        t.update(header=header, content=content, footer=footer)
        t['option'].update(name=m.get('templateName'), projectId='' if new else m.get('projectId') or '',
                           theme=m.get('themeColor'), opacity=m.get('transparent') or 0,
                           ratio=m.get('watermarkSize') or 0)
        return t['option']['id']

    def photo_out(self, p):
        t = self.template(p.get('watermarkId'))
        proj = self.project(p.get('associatedItem')) or {}
        tenant = next((x for x in self.db['tenants'] if x['id'] == p.get('tenantId')), {})
        return dict(p, watermarkName=t['option']['name'] if t else '',
                    projectIdName=proj.get('projectName', ''), tenantIdName=tenant.get('name', ''))

    def by_day(self, photos):
        days = {}
        for p in sorted(photos, key=lambda p: p.get('shootTime') or '', reverse=True):
            day = (p.get('shootTime') or '')[:10]
            days.setdefault(day, []).append(self.photo_out(p))
        return [{'submitTime': d, 'projectIdName': l[0]['projectIdName'], 'list': l}
                for d, l in days.items()]


def distance(lat1, lng1, lat2, lng2):
    k = math.pi / 180
    a = (math.sin((lat2 - lat1) * k / 2) ** 2 +
         math.cos(lat1 * k) * math.cos(lat2 * k) * math.sin((lng2 - lng1) * k / 2) ** 2)
    return 12742000 * math.asin(math.sqrt(a))


class Handler(BaseHTTPRequestHandler):
    store = None

    def log_message(self, *args):
        pass

    def reply(self, obj, status=200, ctype='application/json; charset=utf-8'):
        body = obj if isinstance(obj, bytes) else json.dumps(obj, ensure_ascii=False).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def body(self):
        return self.rfile.read(int(self.headers.get('Content-Length') or 0))

    def object_path(self, path):
        full = os.path.realpath(os.path.join(self.store.files, unquote(path).lstrip('/')))
        return full if full.startswith(os.path.realpath(self.store.files) + os.sep) else None

    def do_PUT(self):  # COS upload: the object key is the path
        s = self.store
        token = self.headers.get('x-cos-security-token')
        full = self.object_path(urlsplit(self.path).path)
        with lock:
            valid = s.sessions.get(token, 0) > time.time()
        if not valid:
            return self.reply({'Code': 'InvalidAccessKeyId'}, 403)
        if not full:
            return self.reply({'Code': 'InvalidURI'}, 400)
        os.makedirs(os.path.dirname(full), exist_ok=True)
        with open(full, 'wb') as f:
            f.write(self.body())
        self.reply({'Key': urlsplit(self.path).path.lstrip('/')})

    def do_GET(self):
        self.route('GET')

    def do_POST(self):
        self.route('POST')

    def route(self, method):
        s, url = self.store, urlsplit(self.path)
        path, q = url.path.strip('/'), {k: v[0] for k, v in parse_qs(url.query).items()}
        if method == 'GET' and path.startswith('docFile/'):
            full = self.object_path(path)
            if not full or not os.path.isfile(full):
                return self.reply({'Code': 'NoSuchKey'}, 404)
            with open(full, 'rb') as f:
                return self.reply(f.read(), ctype='application/octet-stream')
        baidu = {'weather/v1': self.weather, 'reverse_geocoding/v3': self.reverse_geocoding,
                 'place/v2/search': self.place_search, 'place/v2/suggestion': self.suggestion}
        if path in baidu:
            with lock:
                return self.reply(baidu[path](q))
        if path.startswith('office/common/'):
            with lock:
                page = s.tickets.get(q.get('ticket'))
            if page is None or not ('/' + path).startswith(page.split('?')[0]):
                return self.reply({'code': 600, 'msg': '登录已失效'})
            html = '<html><body><h3>%s</h3><p>billId=%s billType=%s</p></body></html>' % (
                path, q.get('billId', ''), q.get('billType', ''))
            return self.reply(html.encode('utf-8'), ctype='text/html; charset=utf-8')
        user = s.user(self.headers.get('token'))
        if user is None:
            return self.reply({'code': 600, 'msg': '登录已失效'})
        if method == 'POST' and path == 'app/file/upload':
            head = ('Content-Type: %s\r\n\r\n' % self.headers.get('Content-Type')).encode()
            item = next((p for p in BytesParser(policy=HTTP).parsebytes(head + self.body()).iter_parts()
                         if p.get_param('name', header='content-disposition') == 'file'), None)
            if item is None:
                return self.reply({'code': 500, 'msg': '没有文件'})
            key = 'docFile/%s/%d_%s' % (user['tenantId'], int(time.time() * 1000),
                                        os.path.basename(item.get_filename() or 'file'))
            full = self.object_path(key)
            os.makedirs(os.path.dirname(full), exist_ok=True)
            with open(full, 'wb') as f:
                f.write(item.get_payload(decode=True))
            return self.reply({'code': 200, 'data': {'filePathO': key}})
        data = json.loads(self.body() or b'null') if method == 'POST' else None
        with lock:
            res = self.api(method, path, q, data, user)
        self.reply(res if res is not None else {'code': 404, 'msg': 'no such request'})

    def api(self, method, path, q, data, user):
        s, db, ok = self.store, self.store.db, lambda d=None: {'code': 200, 'msg': 'ok', 'data': d}
        if method == 'GET':
            if path.startswith('app/template/'):
                scope = path.split('/')[-1]
                return ok(s.templates(user, scope)) if scope in ('admin', 'tenant', 'project') else None
            if path in ('app/project/list', 'app/project/list_cj'):
                return ok({'records': s.projects(user, path.endswith('_cj'))})
            if path == 'app/project/personnel':
                p = s.project(q.get('projectId'))
                if p is None:
                    return {'code': 404, 'msg': '项目不存在'}
                kids = [{'id': u['id'], 'title': u['name'], 'type': 'user', 'selected': False}
                        for u in db['users'] if p['id'] in u['projects']]
                return ok([{'id': p['id'], 'title': p['projectName'], 'type': 'project', 'children': kids}])
            if path == 'app/system/time':
                return ok(now())
            if path == 'app/photo/team':
                # A project without photos comes back as one group holding only its name.
                return ok({'records': s.by_day([p for p in db['photos']
                                                if p.get('associatedItem') == q.get('projectId')])
                           or [{'projectIdName': p['projectName']} for p in db['projects']
                               if p['id'] == q.get('projectId')]})
            if path == 'app/photo/my':
                return ok({'records': s.by_day([p for p in db['photos'] if p['createUser'] == user['id']])})
            if path == 'app/photo/web':
                return ok({'records': [s.photo_out(p) for p in db['photos']
                                       if p.get('tenantId') == user['tenantId']]})
            if path == 'app/cos/credentials':
                token, start = secrets.token_hex(16), int(time.time())
                s.sessions[token] = start + 1800
                return ok({'credentials': {'tmpSecretId': secrets.token_hex(8),
                                           'tmpSecretKey': secrets.token_hex(16), 'sessionToken': token},
                           'startTime': str(start), 'expiredTime': str(start + 1800)})
            if path == 'app/system/url':
                page, ticket = q.get('url', ''), secrets.token_hex(8)
                if not page.startswith('/office/common/'):
                    return {'code': 404, 'msg': '页面不存在'}
                s.tickets[ticket] = page
                return ok(page.lstrip('/') + ('&' if '?' in page else '?') + 'ticket=' + ticket)
            if path == 'app/photo/downloadHistory':  # read back what the user has downloaded
                return ok([d for d in db['downloads'] if d['user'] == user['id']])
            if path == 'app/user/name':
                u = next((u for u in db['users'] if u['id'] == q.get('userId')), None)
                return ok(u['name']) if u else {'code': 404, 'msg': '用户不存在'}
            return None
        if path in ('app/template/save', 'app/template/appUp'):
            return ok(str(s.save_template(user, data, path.endswith('appUp'))))
        if path == 'app/template/delete':
            t = s.template(q.get('id'))
            if t is None or t['scope'] != 'tenant':
                return {'code': 404, 'msg': '水印不存在'}
            db['templates'].remove(t)
            return ok()
        if path == 'app/photo/sync':
            for m in data or []:
                ids = [int(p['id']) for p in db['photos']]
                db['photos'].append(dict(m, id=str(max(ids + [0]) + 1), createUser=user['id'],
                                         createUserName=user['name'], updateUser=user['id'],
                                         submitTime=now()))
            return ok()
        if path == 'app/photo/delete':
            ids = set((data or {}).get('ids', '').split(','))
            gone = [p for p in db['photos'] if p['id'] in ids]
            if not gone:
                return {'code': 404, 'msg': '照片不存在'}
            for p in gone:
                db['photos'].remove(p)
            return ok()
        if path == 'app/photo/downloadHistory':
            db['downloads'].append(dict(data or {}, user=user['id'], time=now()))
            return ok()
        return None

    # Baidu web API paths, answered from the seed's places and weather
    def weather(self, q):
        w = self.store.db['weather'].get(q.get('district_id', ''))
        if w is None:
            return {'status': 1, 'message': 'district_id not found'}
        return {'status': 0, 'message': 'success', 'result': {
            'location': {'id': q['district_id'], 'city': w['city'], 'name': w['name']}, 'now': w['now']}}

    def nearest(self, q):
        lat, lng = (float(x) for x in q.get('location', '0,0').split(','))
        places = [dict(p, distance=int(distance(lat, lng, p['lat'], p['lng'])))
                  for p in self.store.db['places']]
        return sorted(places, key=lambda p: p['distance'])

    def reverse_geocoding(self, q):
        places = self.nearest(q)
        if not places:
            return {'status': 1, 'message': 'no result'}
        p = places[0]
        addr = p['province'] + p['city'] + p['district'] + p['street']
        return {'status': 0, 'result': {
            'location': {'lat': p['lat'], 'lng': p['lng']}, 'formatted_address': addr,
            'formatted_address_poi': addr + p['name'],
            'addressComponent': {k: p[k] for k in ('province', 'city', 'district', 'street', 'adcode')},
            'pois': [{'name': x['name'], 'addr': x['address'], 'distance': str(x['distance']),
                      'point': {'x': x['lng'], 'y': x['lat']}} for x in places[:10]]}}

    def place_search(self, q):
        radius = float(q.get('radius', 1000))
        res = [p for p in self.nearest(q) if q.get('query', '') in p['name'] and p['distance'] <= radius]
        return {'status': 0, 'message': 'ok', 'results': [
            {'name': p['name'], 'address': p['address'], 'province': p['province'], 'city': p['city'],
             'area': p['district'], 'location': {'lat': p['lat'], 'lng': p['lng']}} for p in res[:20]]}

    def suggestion(self, q):
        # A keyword names a place, or is a written-out address holding the place's street address.
        query = q.get('query', '')
        res = [p for p in self.store.db['places'] if (query in p['name'] or p['address'] in query)
               and q.get('region', '') in p['city'] + p['district']]
        return {'status': 0, 'message': 'ok', 'result': [
            {'name': p['name'], 'city': p['city'], 'district': p['district'], 'address': p['address'],
             'location': {'lat': p['lat'], 'lng': p['lng']}} for p in res]}


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument('--port', type=int, default=8080)
    ap.add_argument('--data', default=None, help='folder for stored files (default: a new temp dir)')
    a = ap.parse_args()
    Handler.store = Store(a.data or tempfile.mkdtemp(prefix='allenex-backend-'))
    server = ThreadingHTTPServer(('127.0.0.1', a.port), Handler)
    print('http://127.0.0.1:%d/' % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
