#!/usr/bin/env python3
"""Replacement for the merge server, which cannot be had: a small HTTP server on this machine.

It answers POST requests with JSON in the request library's shape {"code":1|0,"message":"..","data":..}:
  user/login       {"username","password"}  checked against merge_accounts.json beside this file
  user/sendCode    {"phone"}                makes a 6-digit code and prints it here (it stands in for the SMS)
  user/phoneLogin  {"phone","code"}         checks the code that was sent
  role/report      {"serverId","roleId",..} stores the role, answers roleCreateTime of its first report
and GET treaty/user.html, treaty/privacy.html with a plain page.
Usage: python3 stubs/merge_server.py [port]   (default 8089, on 127.0.0.1)
"""
import hashlib, json, os, secrets, sys, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

ACCOUNTS = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "merge_accounts.json"), encoding="utf-8"))
codes = {}   # phone -> code sent
roles = {}   # (serverId, roleId) -> roleCreateTime
lock = threading.Lock()


def login_data(kind, name):
    return {"open_id": hashlib.sha1(f"{kind}:{name}".encode()).hexdigest(), "account": name,
            "login_type": kind, "token": secrets.token_hex(16)}


def answer(path, body):
    if path == "/user/login":
        if ACCOUNTS.get(body.get("username")) == body.get("password") and body.get("password"):
            return 1, "登录成功", login_data("account", body["username"])
        return 0, "账号或密码错误", {}
    if path == "/user/sendCode":
        phone = str(body.get("phone") or "")
        if not (phone.isdigit() and len(phone) == 11):
            return 0, "手机号格式错误", {}
        code = f"{secrets.randbelow(10 ** 6):06d}"
        with lock:
            codes[phone] = code
        print(f"[SMS] {phone} 验证码 : {code}", flush=True)
        return 1, "验证码已发送", {}
    if path == "/user/phoneLogin":
        phone = str(body.get("phone") or "")
        with lock:
            ok = body.get("code") and codes.get(phone) == body.get("code")
            if ok:
                del codes[phone]
        if ok:
            return 1, "登录成功", login_data("phone", phone)
        return 0, "验证码错误", {}
    if path == "/role/report":
        if not body.get("serverId") or not body.get("roleId"):
            return 0, "角色信息不完整", {}
        with lock:
            created = roles.setdefault((body["serverId"], body["roleId"]), str(int(time.time())))
        return 1, "上报成功", {"roleCreateTime": created}
    return None


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"  # keep-alive: the request library does not retry on a closed connection

    def send(self, status, content_type, text):
        data = text.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        try:
            body = json.loads(self.rfile.read(int(self.headers.get("Content-Length") or 0)) or b"{}")
        except ValueError:
            return self.send(400, "text/plain; charset=utf-8", "请求不是 JSON")
        result = answer(self.path, body if isinstance(body, dict) else {})
        if result is None:
            return self.send(404, "text/plain; charset=utf-8", "")
        code, message, data = result
        self.send(200, "application/json; charset=utf-8",
                  json.dumps({"code": code, "message": message, "data": data}, ensure_ascii=False))

    def do_GET(self):
        titles = {"/treaty/user.html": "用户协议", "/treaty/privacy.html": "隐私协议"}
        if self.path not in titles:
            return self.send(404, "text/plain; charset=utf-8", "")
        title = titles[self.path]
        self.send(200, "text/html; charset=utf-8",
                  f"<html><head><meta charset='utf-8'><title>{title}</title></head><body><h1>{title}</h1></body></html>")


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print(f"merge server replacement on http://127.0.0.1:{port}/", flush=True)
    server.serve_forever()
