#!/usr/bin/env python3
"""Local replacement for the app's servers (festival backend, manager backend and the album
and RSS feeds), serving what is in stubs/server/data. Python 3 standard library only.

    python3 stubs/server/server.py [--port 8090]

Catalog: GET /version.xml (rackVersion read from data/rack.xml; a plain number when the request
carries "Authorization: Bearer"), GET /rack.xml, GET /<image> from data/images or the app's
assets. Push (under the path of the rack's serverPushEndpoint): POST .../register,
POST .../android/unregister; GET /registrations reads them back. Manager: POST
/liflistbackend-auth/j_oauth_token_grant, GET /liflistbackend-3rds/rest/manager/getapp,
GET .../rack/{id}/rack.xml, POST .../sendNotification; GET /notifications reads them back.
Albums (data/albums.json) under /albums/{galredor,youtube,instagram,facebook,soundcloud}/...
and RSS 2.0 feeds (data/rss.json) at /rss/{name}.xml.
"""
import argparse
import base64
import io
import json
import math
import mimetypes
import os
import re
import secrets
import struct
import threading
import time
import wave
import xml.etree.ElementTree as ET
from datetime import datetime
from email.utils import format_datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, urlsplit
from xml.sax.saxutils import escape

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.join(HERE, 'data')
ASSETS = os.path.join(HERE, '..', '..', 'src', 'main', 'assets')
NS = 'http://model.galredor.com/apprack'
PAGE = 3  # items per page for the YouTube, Instagram and Facebook feeds
MANAGER = '/liflistbackend-3rds/rest/manager'

registrations = {}  # deviceId -> the body the device registered with
notifications = []  # bodies posted to sendNotification
tokens = {}  # access_token -> (user name, expiry in epoch seconds)
lock = threading.Lock()


class HttpError(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status = status


def load_json(name):
    with open(os.path.join(DATA, name), encoding='utf-8') as f:
        return json.load(f)


def rack_attr(name, path=os.path.join(DATA, 'rack.xml')):
    return ET.parse(path).getroot().get('{%s}%s' % (NS, name), '')


def read_file(path):
    with open(path, 'rb') as f:
        return f.read()


def image_path(name):
    """The image file for a bare name: data/images first, then the app's bundled assets."""
    if not name or '/' in name or '\\' in name or name.startswith('.'):
        return None
    for folder in (os.path.join(DATA, 'images'), ASSETS):
        path = os.path.join(folder, name)
        if os.path.isfile(path):
            return path
    return None


def png_size(name):
    """(width, height) from the PNG header, or None when the image is not a PNG file."""
    path = image_path(name)
    head = read_file(path)[:24] if path else b''
    if head[:8] != b'\x89PNG\r\n\x1a\n':
        return None
    return struct.unpack('>II', head[16:24])


def text(title):
    """A title as one string: a per-language title gives its first text."""
    return next(iter(title.values())) if isinstance(title, dict) else title


def int_param(query, name, default):
    try:
        value = int(query.get(name, [default])[0])
    except ValueError:
        raise HttpError(400, '%s must be a number' % name)
    if value < 0:
        raise HttpError(400, '%s must not be negative' % name)
    return value


def album(kind, album_id):
    found = load_json('albums.json').get(str(album_id))
    if not found or found['type'] != kind:
        raise HttpError(404, 'no %s album %s' % (kind, album_id))
    return found


def tone_wav(millis):
    """A short 440 Hz tone (at most 3 s of the track's length) as 8 kHz 8-bit mono WAV."""
    rate, frames = 8000, min(millis, 3000) * 8
    out = io.BytesIO()
    with wave.open(out, 'wb') as w:
        w.setnchannels(1)
        w.setsampwidth(1)
        w.setframerate(rate)
        w.writeframes(bytes(int(128 + 60 * math.sin(2 * math.pi * 440 * i / rate)) for i in range(frames)))
    return out.getvalue()


class Handler(BaseHTTPRequestHandler):
    server_version = 'LocalFestivalServer/1.0'

    # --- plumbing ---

    def do_GET(self):
        self.dispatch('GET')

    def do_POST(self):
        self.dispatch('POST')

    def dispatch(self, method):
        parts = urlsplit(self.path)
        path = re.sub('/{2,}', '/', parts.path)  # base_url + "/liflist..." may give "//"
        self.query = parse_qs(parts.query)
        self.base = 'http://' + self.headers.get('Host', 'localhost:%d' % self.server.server_port)
        routes = self.routes()
        try:
            for route_method, pattern, action in routes:
                match = re.fullmatch(pattern, path)
                if match and route_method == method:
                    return self.reply(*action(*match.groups()))
            if any(re.fullmatch(pattern, path) for _, pattern, _ in routes):
                raise HttpError(405, 'method not allowed')
            raise HttpError(404, 'not found: ' + path)
        except HttpError as e:
            self.reply(e.status, {'error': str(e)})

    def routes(self):
        push = urlsplit(rack_attr('serverPushEndpoint')).path.rstrip('/')
        return [
            ('GET', r'/version\.xml', self.version),
            ('GET', r'/rack\.xml', lambda: (200, read_file(os.path.join(DATA, 'rack.xml')), 'text/xml')),
            ('POST', re.escape(push) + r'/register', self.register),
            ('POST', re.escape(push) + r'/android/unregister', self.unregister),
            ('GET', r'/registrations', lambda: (200, list(registrations.values()))),
            ('POST', r'/liflistbackend-auth/j_oauth_token_grant', self.token),
            ('GET', MANAGER + r'/getapp', self.getapp),
            ('GET', MANAGER + r'/rack/(\d+)/rack\.xml', self.festival_rack),
            ('POST', MANAGER + r'/sendNotification', self.send_notification),
            ('GET', r'/notifications', lambda: (200, list(notifications))),
            ('GET', r'/albums/galredor/(\d+)', self.galredor),
            ('GET', r'/albums/youtube/(\d+)', self.youtube),
            ('GET', r'/albums/instagram/(\d+)', self.instagram_user),
            ('GET', r'/albums/instagram/(\d+)/media/recent', self.instagram_media),
            ('GET', r'/albums/facebook/(\d+)', self.facebook_album),
            ('GET', r'/albums/facebook/(\d+)/photos', self.facebook_photos),
            ('GET', r'/albums/soundcloud/playlists/(\d+)\.json', self.soundcloud_playlist),
            ('GET', r'/albums/soundcloud/playlists/(\d+)/tracks\.json', self.soundcloud_tracks),
            ('GET', r'/albums/soundcloud/tracks/(\d+)', lambda tid: (200, self.track(*self.find_track(tid)))),
            ('GET', r'/albums/soundcloud/tracks/(\d+)/(stream|download)', self.track_audio),
            ('GET', r'/albums/(\w+)/(\d+)/cover\.png', self.cover),
            ('GET', r'/rss/(\w+)\.xml', self.rss),
            ('GET', r'/([\w.-]+\.(?:png|jpe?g|gif))', self.image),
        ]

    def reply(self, status, body=None, ctype=None):
        if isinstance(body, (dict, list)):
            body, ctype = json.dumps(body, ensure_ascii=False), 'application/json'
        if isinstance(body, str):
            body = body.encode('utf-8')
            ctype += '; charset=utf-8'
        self.send_response(status)
        if status == 401:
            self.send_header('WWW-Authenticate', 'Basic realm="manager"' if 'token' in self.path else 'Bearer')
        if body is not None:
            self.send_header('Content-Type', ctype)
            self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        if body is not None:
            self.wfile.write(body)

    def json_body(self):
        raw = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        try:
            try:
                return json.loads(raw.decode('utf-8'))
            except UnicodeDecodeError:  # the push posts go out as ISO-8859-1
                return json.loads(raw.decode('latin-1'))
        except ValueError:
            raise HttpError(400, 'body is not JSON')

    def link(self, name):
        return self.base + '/' + quote(name)

    # --- catalog (E1, E2, E4) ---

    def version(self):
        number = rack_attr('rackVersion')
        if self.headers.get('Authorization', '').startswith('Bearer '):
            return 200, number + '\n', 'text/plain'
        return 200, ('<?xml version="1.0" encoding="UTF-8"?>\n<ar:version xmlns:ar="%s" '
                     'ar:rackVersion="%s"/>\n' % (NS, number)), 'text/xml'

    def image(self, name):
        path = image_path(name)
        if not path:
            raise HttpError(404, 'no image ' + name)
        return 200, read_file(path), mimetypes.guess_type(name)[0]

    # --- push registration (E8) ---

    def register(self):
        body = self.json_body()
        if not isinstance(body, dict) or not isinstance(body.get('deviceId'), str) or not body['deviceId']:
            raise HttpError(400, 'expected {"festivalId", "deviceId", "deviceLanguage", "devicePlatform"}')
        with lock:
            registrations[body['deviceId']] = body
        return 204,

    def unregister(self):
        body = self.json_body()
        if not isinstance(body, dict) or not body:
            raise HttpError(400, 'expected {"<deviceId>": <festivalId>}')
        with lock:
            for device_id in body:
                registrations.pop(device_id, None)
        return 204,

    # --- manager backend (E9) ---

    def token(self):
        auth = self.headers.get('Authorization', '')
        try:
            user, password = base64.b64decode(auth[6:], validate=True).decode('utf-8').split(':', 1)
        except ValueError:
            user = password = None
        manager = load_json('manager.json')
        account = manager['users'].get(user)
        if not auth.startswith('Basic ') or not account or account['password'] != password:
            raise HttpError(401, 'invalid credentials')
        token = secrets.token_hex(16)
        with lock:
            tokens[token] = (user, time.time() + manager['tokenSeconds'])
        return 200, {'access_token': token, 'token_type': 'bearer', 'expires_in': manager['tokenSeconds']}

    def user(self):
        auth = self.headers.get('Authorization', '')
        user, expiry = tokens.get(auth[7:], (None, 0)) if auth.startswith('Bearer ') else (None, 0)
        if expiry < time.time():
            raise HttpError(401, 'missing, unknown or expired token')
        return load_json('manager.json')['users'][user]

    def getapp(self):
        mine = self.user()['festivals']
        return 200, [{'id': f['id'], 'defaultLocale': {'language': f['defaultLanguage']},
                      'name': {'name;language=' + lang: name for lang, name in f['name'].items()}}
                     for f in load_json('manager.json')['festivals'] if f['id'] in mine]

    def festival_rack(self, festival_id):
        self.user()
        for f in load_json('manager.json')['festivals']:
            if f['id'] == int(festival_id) and f.get('rack'):
                return 200, read_file(os.path.join(DATA, f['rack'])), 'text/xml'
        raise HttpError(404, 'no rack for festival ' + festival_id)

    def send_notification(self):
        self.user()
        body = self.json_body()
        if not isinstance(body, dict) or 'id' not in body:
            raise HttpError(400, 'expected a JSON object with the festival "id"')
        with lock:
            notifications.append(body)
            devices = sum(1 for r in registrations.values() if str(r.get('festivalId')) == str(body['id']))
        return 200, {'status': 'SENT', 'devices': devices}

    # --- album feeds (E5) ---

    def picture(self, item):
        size = png_size(item['img'])
        return dict({'url': self.link(item['img'])}, **({'width': size[0], 'height': size[1]} if size else {}))

    def galredor(self, album_id):
        pictures = []
        for priority, item in enumerate(album('galredor', album_id)['items'], 1):
            picture = dict(self.picture(item), priority=priority)
            if isinstance(item.get('title'), dict):
                picture['name'] = item['title']
            pictures.append(picture)
        return 200, {'pictures': pictures}

    def youtube(self, album_id):
        items = album('youtube', album_id)['items']
        token = self.query.get('pageToken', ['p0'])[0]
        if not re.fullmatch(r'p\d+', token):
            raise HttpError(400, 'invalid pageToken')
        start = int(token[1:])
        page = {'kind': 'youtube#playlistItemListResponse',
                'pageInfo': {'totalResults': len(items), 'resultsPerPage': PAGE},
                'items': [{'kind': 'youtube#playlistItem', 'snippet': {
                    'title': text(item['title']), 'thumbnails': {'high': self.picture(item)},
                    'resourceId': {'kind': 'youtube#video', 'videoId': item['video']}}}
                    for item in items[start:start + PAGE]]}
        if start + PAGE < len(items):
            page['nextPageToken'] = 'p%d' % (start + PAGE)
        return 200, page

    def instagram_user(self, album_id):
        found = album('instagram', album_id)
        return 200, {'data': {'id': album_id, 'username': found['name'], 'counts': {'media': len(found['items'])}}}

    def instagram_media(self, album_id):
        items = album('instagram', album_id)['items']
        start = int_param(self.query, 'cursor', 0)
        data = [{'id': '%s_%d' % (album_id, n), 'type': 'image', 'link': self.link(item['img']),
                 'caption': {'text': item['title']} if 'title' in item else None,
                 'images': {'standard_resolution': self.picture(item)}}
                for n, item in enumerate(items[start:start + PAGE], start + 1)]
        pagination = {}
        if start + PAGE < len(items):
            pagination['next_url'] = '%s/albums/instagram/%s/media/recent?client_id=%s&cursor=%d' % (
                self.base, album_id, quote(self.query.get('client_id', [''])[0]), start + PAGE)
        return 200, {'pagination': pagination, 'data': data}

    def facebook_album(self, album_id):
        found = album('facebook', album_id)
        return 200, {'id': album_id, 'name': found['name'], 'cover_photo': '%s01' % album_id,
                     'count': len(found['items'])}

    def facebook_photos(self, album_id):
        items = album('facebook', album_id)['items']
        start = int_param(self.query, 'after', 0)
        data = []
        for n, item in enumerate(items[start:start + PAGE], start + 1):
            photo = dict(self.picture(item), id='%s%02d' % (album_id, n), link=self.link(item['img']))
            photo['source'] = photo.pop('url')
            if 'title' in item:
                photo['name'] = text(item['title'])
            data.append(photo)
        paging = {}
        if start + PAGE < len(items):
            paging['next'] = '%s/albums/facebook/%s/photos?after=%d' % (self.base, album_id, start + PAGE)
        return 200, {'data': data, 'paging': paging}

    def track(self, album_id, number, item):
        url = '%s/albums/soundcloud/tracks/%d' % (self.base, int(album_id) * 100 + number)
        return {'kind': 'track', 'id': int(album_id) * 100 + number, 'title': item['title'],
                'duration': item['ms'], 'artwork_url': self.link(item['img']) if 'img' in item else None,
                'permalink_url': url, 'streamable': item['stream'], 'stream_url': url + '/stream',
                'downloadable': item['download'], 'download_url': url + '/download'}

    def find_track(self, track_id):
        album_id, number = divmod(int(track_id), 100)
        items = album('soundcloud', album_id)['items']
        if not 0 < number <= len(items):
            raise HttpError(404, 'no track ' + track_id)
        return album_id, number, items[number - 1]

    def soundcloud_playlist(self, album_id):
        found = album('soundcloud', album_id)
        return 200, {'kind': 'playlist', 'id': int(album_id), 'title': found['name'],
                     'track_count': len(found['items']),
                     'artwork_url': self.link(found.get('cover') or found['items'][0]['img'])}

    def soundcloud_tracks(self, album_id):
        items = album('soundcloud', album_id)['items']
        start, limit = int_param(self.query, 'offset', 0), min(int_param(self.query, 'limit', 50), 200)
        tracks = [self.track(album_id, n, item) for n, item in enumerate(items[start:start + limit], start + 1)]
        return 200, json.dumps(tracks, ensure_ascii=False), 'application/json'  # past the end: exactly []

    def track_audio(self, track_id, kind):
        item = self.find_track(track_id)[2]
        if not item['stream' if kind == 'stream' else 'download']:
            raise HttpError(404, 'track %s has no %s' % (track_id, kind))
        return 200, tone_wav(item['ms']), 'audio/wav'

    def cover(self, kind, album_id):
        found = album(kind, album_id)
        return self.image(found.get('cover') or found['items'][0]['img'])

    # --- RSS (E7) ---

    def rss(self, name):
        feed = load_json('rss.json').get(name)
        if not feed:
            raise HttpError(404, 'no feed ' + name)
        items = sorted(feed['items'], key=lambda i: datetime.fromisoformat(i['pubDate']), reverse=True)
        out = ['<?xml version="1.0" encoding="UTF-8"?>', '<rss version="2.0"><channel>']
        out += ['<%s>%s</%s>' % (tag, escape(feed[tag]), tag) for tag in ('title', 'link', 'description', 'language')]
        for item in items:
            date = format_datetime(datetime.fromisoformat(item['pubDate']))
            out.append('<item><title>%s</title><link>%s</link><guid>%s</guid><pubDate>%s</pubDate>' % (
                escape(item['title']), escape(item['link']), escape(item['link']), date))
            if 'description' in item:
                out.append('<description>%s</description>' % escape(item['description']))
            out.append('</item>')
        out.append('</channel></rss>\n')
        return 200, '\n'.join(out), 'application/rss+xml'


def main():
    parser = argparse.ArgumentParser(description="Local replacement for the app's servers.")
    parser.add_argument('--port', type=int, default=8090)
    port = parser.parse_args().port
    server = ThreadingHTTPServer(('localhost', port), Handler)
    print('Serving %s on http://localhost:%d/' % (DATA, port), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
