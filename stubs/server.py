#!/usr/bin/env python3
"""Stand-in for the app's CMS and for YouTube's video details, for running and testing here.

The real servers can't be reached from this machine. This one answers the requests that
MvAppwidgetNetworkHelper sends, computed from a data file (default: data.json beside this
script), and serves the thumbnail files from the folder files/ beside the data file.

    python3 stubs/server.py [DATA_FILE] [PORT]     (port 8765 by default, as BuildConfig says)

  /cms/notice          the first notice
  /cms/video/top       the top video: the first of the video list
  /cms/video/list      every video, with the domains that thumbnail file paths follow
  /cms/video/<id>      the videos of that YouTube id (an empty list when the CMS has none)
  /cms/version         the version list
  /youtube/video/<id>  YouTube's details of that id; an unknown id is a 404 error
  /files/<name>, /private/files/<name>   a thumbnail file (public and auth domain)
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote


class Handler(BaseHTTPRequestHandler):

    def do_GET(self):
        data = self.server.data
        parts = [unquote(p) for p in self.path.split('?')[0].strip('/').split('/')]
        host = 'http://' + self.headers.get('Host', 'localhost:%d' % self.server.server_port)
        videos = data.get('videos', [])
        if parts[0] == 'cms' and len(parts) >= 2:
            if parts[1] == 'notice':
                return self.send_contents(data.get('notices', [])[:1])
            if parts[1] == 'version':
                return self.send_contents(data.get('versions', []))
            if parts[1] == 'video' and len(parts) == 3:
                if parts[2] == 'top':
                    videos = videos[:1]
                elif parts[2] != 'list':
                    videos = [v for v in videos if v.get('youtube_video_id') == parts[2]]
                return self.send_contents(videos, publicContentsDomain=host + '/files',
                                          privateContentsDomain=host + '/private/files')
        if parts[:2] == ['youtube', 'video'] and len(parts) == 3 and parts[2] in data.get('youtube', {}):
            return self.send_body('application/json', json.dumps(data['youtube'][parts[2]]).encode('utf-8'))
        if parts[-2:-1] == ['files'] and parts[:-2] in ([], ['private']):
            path = os.path.join(self.server.files_dir, os.path.basename(parts[-1]))
            if os.path.isfile(path):
                with open(path, 'rb') as f:
                    return self.send_body('image/png', f.read())
        self.send_error(404, 'not found')

    def send_contents(self, items, **extra):
        body = dict(extra, contents=[{'contentsFieldSet': item} for item in items])
        self.send_body('application/json', json.dumps(body).encode('utf-8'))

    def send_body(self, content_type, body):
        self.send_response(200)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def main():
    data_file = sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data.json')
    port = int(sys.argv[2]) if len(sys.argv) > 2 else 8765
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    with open(data_file, encoding='utf-8') as f:
        server.data = json.load(f)
    server.files_dir = os.path.join(os.path.dirname(os.path.abspath(data_file)), 'files')
    print('stand-in CMS and YouTube server on port %d, data %s' % (port, data_file), flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
